package com.w2893097678.zaz.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.NumberPicker;
import android.widget.TextView;

import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Method;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/** What a user sees and touches, for the tests of this package. */
final class Ui {
    private static HandlerThread bridge;


    /** The string extras of an intent, joined by "|". */
    static String extras(Intent i, String... keys) {
        StringBuilder b = new StringBuilder();
        for (String k : keys) b.append(b.length() == 0 ? "" : "|").append(i.getStringExtra(k));
        return b.toString();
    }

    /** The visible texts under v, one a line. */
    static String texts(View v) {
        if (v.getVisibility() != View.VISIBLE) return "";
        StringBuilder b = new StringBuilder(v instanceof TextView ? ((TextView) v).getText() + "\n" : "");
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) b.append(texts(((ViewGroup) v).getChildAt(i)));
        return b.toString();
    }

    /** The first view under root showing this text; collects the NumberPickers on the way. */
    static View find(View root, String text, java.util.List<NumberPicker> wheels) {
        if (root instanceof NumberPicker && wheels != null) wheels.add((NumberPicker) root);
        if (root instanceof TextView && ((TextView) root).getText().toString().equals(text)) return root;
        if (root instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
            View v = find(((ViewGroup) root).getChildAt(i), text, wheels);
            if (v != null) return v;
        }
        return null;
    }

    /** Taps the view showing this text in the latest dialog. */
    static void tapInDialog(String text) {
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text, null).performClick();
    }

    /** Row i of a list, laid out on a screen-sized area. */
    static View row(RecyclerView list, int i) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        return list.findViewHolderForAdapterPosition(i).itemView;
    }

    /** Pulls a SwipeRefreshLayout down as a finger would; Robolectric draws no frames, so the spinner's animation ends as drawing would end it. */
    static void pull(SwipeRefreshLayout srl) throws ReflectiveOperationException {
        int[][] moves = {{MotionEvent.ACTION_DOWN, 100}, {MotionEvent.ACTION_MOVE, 200}, {MotionEvent.ACTION_MOVE, 800}, {MotionEvent.ACTION_UP, 800}};
        for (int[] m : moves) srl.dispatchTouchEvent(MotionEvent.obtain(0, 0, m[0], 300, m[1], 0));
        Method end = View.class.getDeclaredMethod("onAnimationEnd");
        end.setAccessible(true);
        end.invoke(srl.getChildAt(1));
    }

    /** A finger drag on v from y0 to y1. */
    static void drag(View v, int y0, int y1) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, y0, 0));
        for (int i = 1; i <= 8; i++) v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 50, y0 + (y1 - y0) * i / 8, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 50, y1, 0));
    }

    /** Whether the screen has just started an activity of class c. */
    static BooleanSupplier started(Activity from, Class<?> c) {
        return () -> {
            Intent i = shadowOf(from).peekNextStartedActivity();
            return i != null && i.getComponent() != null && i.getComponent().getClassName().equals(c.getName());
        };
    }

    /** Turns the wheels of the open picker to these positions, as a finger would, and taps 确定. */
    static void pick(int... positions) {
        java.util.List<NumberPicker> wheels = new java.util.ArrayList<>();
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), null, wheels);
        try {
            Method turn = NumberPicker.class.getDeclaredMethod("setValueInternal", int.class, boolean.class);
            turn.setAccessible(true);
            for (int i = 0; i < positions.length; i++) turn.invoke(wheels.get(i), positions[i], true);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
        tapInDialog("确定");
    }

    /** Calls the page's JavaScript bridge as the page does: @JavascriptInterface methods only, on the bridge thread. */
    static Object js(WebView web, String method, Object... args) throws Exception {
        Object target = shadowOf(web).getJavascriptInterface("AndroidMethod");
        if (bridge == null || !bridge.isAlive()) (bridge = new HandlerThread("JavaBridge")).start();
        for (Method m : target.getClass().getMethods()) {
            if (!m.getName().equals(method) || m.getParameterCount() != args.length || !m.isAnnotationPresent(JavascriptInterface.class)) continue;
            CompletableFuture<Object> answer = new CompletableFuture<>();
            new Handler(bridge.getLooper()).post(() -> {
                try {
                    answer.complete(m.invoke(target, args));
                } catch (Throwable e) {
                    answer.completeExceptionally(e);
                }
            });
            return answer.get(10, TimeUnit.SECONDS);
        }
        throw new AssertionError("the page cannot call " + method);
    }
}
