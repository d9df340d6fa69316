/*
 * Opens XPopup image viewers over a list of image sources, starting from a grid cell, a
 * RecyclerView cell, a bare list or one URL. Each overload passes a source ImageView, or null, for
 * the open and close animation. It also passes a callback that XPopup calls with the new page p,
 * so the source can follow the swipe. Every viewer loads its pages through the nested ImageLoader,
 * which draws through ImageLoad and fetches files through Glide. The popup is returned unshown, so
 * callers must call show() on it.
 */
package com.app.base.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.app.base.util.image.ImageLoad;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.interfaces.XPopupImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PhotoBrowse {

    /**
     * ViewGroup 图片预览
     */
    public static BasePopupView getInstance(Context context, ViewGroup gridView, int parentResId, int position, List<Object> lockUrlList) {
        // Takes the clicked cell's ImageView as the source for the open/close animation; the
        // callback re-targets it when the user swipes to page p. A scrolled grid's child index is
        // the position less its first visible one; a cell off screen gives no source view.
        return new XPopup.Builder(context).
                asImageViewer(cellImage(gridView, parentResId, position), position, lockUrlList, (popupView, p) -> popupView.updateSrcView(cellImage(gridView, parentResId, p)), new ImageLoader(context));
    }

    /**
     * Only cells on screen have child views, so for a GridView whose first visible item is 8,
     * position 10 reads child 2; a plain ViewGroup is indexed by position directly. getChildAt
     * gives null for an index out of range, and findViewById gives null when the cell lacks
     * parentResId.
     */
    private static ImageView cellImage(ViewGroup gridView, int parentResId, int position) {
        View cell = gridView.getChildAt(position - (gridView instanceof AdapterView ? ((AdapterView<?>) gridView).getFirstVisiblePosition() : 0));
        return cell == null ? null : cell.findViewById(parentResId);
    }

    /**
     * RecyclerView 图片预览
     */
    public static BasePopupView getInstance(Context context, RecyclerView gridView, int parentResId, int position, List<Object> lockUrlList) {
        // The cell is looked up by adapter position; a cell scrolled off screen has no view, and
        // the viewer then opens or closes without a source view.
        return new XPopup.Builder(context).asImageViewer(cellImage(gridView, parentResId, position), position, lockUrlList, (popupView, p) -> popupView.updateSrcView(cellImage(gridView, parentResId, p)), new ImageLoader(context));
    }

    /**
     * The RecyclerView must have a layout manager, since it is used without a check;
     * findViewByPosition gives null for a position with no laid-out view.
     */
    private static ImageView cellImage(RecyclerView gridView, int parentResId, int position) {
        View cell = gridView.getLayoutManager().findViewByPosition(position);
        return cell == null ? null : cell.findViewById(parentResId);
    }

    /**
     * 多图
     */
    public static BasePopupView getInstance(Context context, List<Object> lockUrlList) {
        // Starts at page 0 with no source view and an empty page callback, so nothing on screen
        // anchors the animation.
        return new XPopup.Builder(context).asImageViewer(null, 0,
                lockUrlList, (popupView, p) -> {
                }, new ImageLoader(context));
    }

    /**
     * 单图 url
     */
    public static BasePopupView getInstance(Context context, ImageView image, String url) {
        // A one-item list has only page 0, so the callback can always point back at the same
        // image.
        List<Object> lockUrlList = new ArrayList<>();
        lockUrlList.add(url);
        return new XPopup.Builder(context).asImageViewer(image, 0, lockUrlList, (popupView, p) -> popupView.updateSrcView(image), new ImageLoader(context));
    }

    /**
     * 单图 url，无源控件
     */
    public static BasePopupView getInstance(Context context, String url) {
        List<Object> lockUrlList = new ArrayList<>();
        lockUrlList.add(url);
        return new XPopup.Builder(context).asImageViewer(null, 0, lockUrlList, (popupView, p) -> popupView.updateSrcView(null), new ImageLoader(context));
    }


    /**
     * 图片加载
     */
    static class ImageLoader implements XPopupImageLoader {
        public Context context;

        public ImageLoader(Context context) {
            this.context = context;
        }

        @Override
        public void loadImage(int position, @NonNull Object uri, @NonNull ImageView imageView) {
            // Both listener methods return false, which lets Glide go on and set the drawable, or
            // its error handling, on the view itself.
            ImageLoad.load(imageView, uri, new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    return false;
                }
            });
        }

        //通过 Glide 下载图片，并返回文件
        @Override
        public File getImageFile(@NonNull Context context, @NonNull Object uri) {
            try {
                // submit().get() blocks until Glide has the file in its disk cache, so this must
                // run off the main thread; there Glide throws instead, and the catch turns that
                // into a null result.
                return Glide.with(context).downloadOnly().load(uri).submit().get();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Null is the result for every failure caught above, including a failed download or an
            // interrupted wait.
            return null;
        }
    }
}
