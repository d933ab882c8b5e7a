/*
 * Shows a list of choices passed in as one comma-separated string and returns the one the user
 * taps to the caller. init wires the back area to close without a result, builds the list from the
 * intent, then attaches the adapter; a tap sends the chosen text back under result code 2500 and
 * closes the screen.
 */
package com.w2893097678.zaz.main.Bean;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.w2893097678.zaz.R;
import com.w2893097678.zaz.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class ShowToastActivity extends BaseActivity {

    ListView showlistview;
    RelativeLayout backlay;
    ShowToastAdapte adapte;
    /**
     * Backs both the adapter and backResult, so each row position maps one-to-one to an entry
     * here.
     */
    List<String> mlist = new ArrayList<>();

    @Override
    protected void setMyContentView() {
        setContentView(R.layout.activity_showtoast);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void init(Bundle bundle) {
        super.init(bundle);
        showlistview = (ListView) findViewById(R.id.showlistview);
        backlay = (RelativeLayout) findViewById(R.id.backlay);
        backlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        setlistData();
        adapte = new ShowToastAdapte();
        showlistview.setAdapter(adapte);
        showlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                backResult(position);
            }
        });

    }

    /**
     * Puts the tapped entry under the key "check"; the caller reads result code 2500 to know a
     * choice was made.
     */
    void backResult(int position) {
        Intent i = new Intent();
        i.putExtra("check", mlist.get(position));
        setResult(2500, i);
        finish();
    }

    private void setlistData() {
        // For example a "show" extra of "A,B,C" yields three rows; Java's split drops trailing
        // empty pieces, so "A,B," yields two.
        String[] showStr = getIntent().getStringExtra("show").split(",");
        for (String str : showStr) {
            mlist.add(str);
        }
    }

    private class ShowToastAdapte extends BaseAdapter {
        @Override
        public int getCount() {
            return mlist.size();
        }

        @Override
        public Object getItem(int position) {
            return mlist.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView tv;
            // A new row stores its TextView as the tag, so recycled rows reuse it without another
            // lookup.
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext())
                        .inflate(R.layout.layout_shwotoast_item, null);
                tv = (TextView) convertView.findViewById(R.id.item_Tv);
                convertView.setTag(tv);

            }
            tv = (TextView) convertView.getTag();
            tv.setText(mlist.get(position));

            return convertView;
        }
    }

}
