/*
 * Lets the user build a horizontal strip of feedback pictures, taken with the camera or picked
 * from the gallery. On API 23 and up, init asks for camera and storage permissions; it also wires
 * the add button and hands piclist to a ReturnPicAdapter. Tapping addpic creates a PhotoDialog.
 * Its choice starts either the camera, which writes to a timestamped file whose path is kept in
 * photo_camera_name, or the gallery picker. onActivityResult decodes the returned picture into a
 * Bitmap, appends it to piclist and refreshes the adapter, and the adapter's click callback
 * removes entries.
 */
package com.w2893097678.zaz.main.activity.home.gj

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.support.v7.widget.StaggeredGridLayoutManager
import android.view.View
import android.widget.Toast

import com.w2893097678.zaz.R
import com.w2893097678.zaz.adapter.ReturnPicAdapter
import com.w2893097678.zaz.base.BaseActivity
import com.w2893097678.zaz.main.dialog.PhotoDialog
import com.w2893097678.zaz.utils.PhotoUtils
import com.w2893097678.zaz.utils.FileUtils
import com.w2893097678.zaz.utils.ImageTools
import com.w2893097678.zaz.utils.NavigationSetUtil

import kotlinx.android.synthetic.main.activity_returnquestion.*

import kr.co.namee.permissiongen.PermissionGen

class ReturnActivity : BaseActivity(), View.OnClickListener {

    override fun setMyContentView() {
        setContentView(R.layout.activity_returnquestion)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    var isshowcheckPermis: Boolean = false
    lateinit var photodialog: PhotoDialog
    /**
     * Request codes for the camera and gallery results; they must differ, because onActivityResult
     * tells the two results apart only by these values.
     */
    var Camere = 1000//相机回调
    var CheckPhoto = 1001//图库回调

    /**
     * Set just before the camera starts and read back in onActivityResult to decode the same file.
     */
    var photo_camera_name = ""//原图


    var piclist = arrayListOf<Bitmap>()//反馈图片数组

    lateinit var adapter: ReturnPicAdapter//适配器
    override fun init(bundle: Bundle?) {
        super.init(bundle)
        NavigationSetUtil.setStatusBarMode(this, true)
        initClick()
        // Runtime permission requests exist only from Android 6.0 (API 23); below that the
        // manifest grants apply.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            checkPermis()
        }
        adapter = ReturnPicAdapter(piclist, context)
        // A span count of 1, with the orientation then switched to HORIZONTAL, lays the pictures
        // out as one horizontally scrolling row.
        val layoutManager = StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL)
        layoutManager.orientation = StaggeredGridLayoutManager.HORIZONTAL
        return_recyclerview.layoutManager = layoutManager
        return_recyclerview.adapter = adapter

        adapter.setMyReturnclick(object : ReturnPicAdapter.ReturnClickLinstener {

            // A type of 0 is ignored. Any other type removes the picture at position, and the full
            // refresh rebinds every item so later positions stay in step with piclist.
            override fun Onclick(position: Int, type: Int) {
                if (type != 0) {
                    piclist.removeAt(position)
                    adapter.notifyDataSetChanged()
                }
            }
        })
    }

    fun initClick() {
        addpic.setOnClickListener(this)
    }

    /**
     * Passed with the permission request, though onRequestPermissionsResult below does not compare
     * requestCode against it.
     */
    private val SUCCESSCODE = 1555//权限请求码

    private fun checkPermis() {
        PermissionGen.with(this).addRequestCode(SUCCESSCODE).permissions(
                Manifest.permission.CAMERA,//检查相机权限
                Manifest.permission.READ_EXTERNAL_STORAGE,//检查读取sd权限
                Manifest.permission.WRITE_EXTERNAL_STORAGE//检查写入sd权限
        ).request()

    }

    fun onPermissionSuccess() {

    }

    fun onPermissionFail() {

    }

    /**
     * Reports failure at the first denied permission; if grantResults is empty, the loop does not
     * run and success is reported.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        for (result in grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                onPermissionFail()
                return
            }
        }
        onPermissionSuccess()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.addpic -> {
                photodialog = PhotoDialog(context)
                photodialog.setOnclick(object : PhotoDialog.OnclickLinstener {
                    override fun Onclick(position: Int) {
                        // Choice 0 means camera; every other position opens the gallery.
                        if (position == 0) {
                            // Example: with currentTimeMillis 12345 the path is the SD card path
                            // followed by XHFWY/PHOTO/12345.jpg; the millisecond stamp gives each
                            // shot its own file.
                            photo_camera_name = FileUtils.getSDCardPath() + "XHFWY/" + "PHOTO/" + System.currentTimeMillis() + ".jpg"
                            val photoUtils = PhotoUtils(context)
                            photoUtils.photograph(this@ReturnActivity, photo_camera_name, Camere)

                        } else {
                            val photoUtils = PhotoUtils(context)
                            photoUtils.CheckPhoto(this@ReturnActivity, CheckPhoto)
                        }
                    }

                })
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Both checks are plain ifs, but the two request codes differ, so at most one branch runs.
        if (requestCode == Camere) {
            if (resultCode == Activity.RESULT_CANCELED) {
                Toast.makeText(context, "取消选择！", Toast.LENGTH_SHORT).show()
                return
            } else {
                //拍照完成，加入图片列表（列表中保存的是原图）
                var bitmap = BitmapFactory.decodeFile(photo_camera_name)
                ImageTools.compressImage(bitmap)

                piclist.add(bitmap)
                adapter.notifyDataSetChanged()
            }
        }
        if (requestCode == CheckPhoto) {
            if (resultCode == Activity.RESULT_CANCELED) {
                Toast.makeText(context, "取消选择！", Toast.LENGTH_SHORT).show()
            } else {
                val originalUri = data?.data // 获得图片的uri
                var path = ""
                // Build.VERSION.SDK holds the API level as a string, so it is parsed here; for
                // example "19" gives 19 and takes the else branch.
                val sdkVersion = Integer.valueOf(Build.VERSION.SDK)

                // Above API 19 the file path is read from the MediaStore DATA column of the
                // returned Uri. If there is no Uri, row or column, path stays empty.
                if (sdkVersion > 19) {
                    val cursor = if (originalUri == null) null else contentResolver.query(originalUri, null, null, null, null)
                    if (cursor != null) {
                        val column = cursor.getColumnIndex(MediaStore.Images.Media.DATA)
                        if (column >= 0 && cursor.moveToFirst()) {
                            path = cursor.getString(column) ?: ""
                        }
                        cursor.close()
                    }
                } else {
                    val imageUri = data?.data
                    path = ImageTools.getImagePath(context, imageUri) ?: ""
                }
                // No readable picture at that path adds nothing.
                var bitmap = BitmapFactory.decodeFile(path) ?: return
                // Unlike the camera branch, the gallery branch stores the compressImage result
                // rather than the decoded original.
                var smallBitmap = ImageTools.compressImage(bitmap)

                piclist.add(smallBitmap)
                adapter.notifyDataSetChanged()

            }
        }
    }

}
