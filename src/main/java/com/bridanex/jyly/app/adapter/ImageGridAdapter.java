/*
 * Feeds a GridView of image cells from a mixed list of sources, such as Files and URL strings.
 * While the list is below maxNum, it appends one trailing add cell. A maxNum of ONLY_SHOW makes a
 * read-only grid with no add cell and with remove icons hidden. Cell size comes from the grid's
 * measured width, column count and spacing, scaled by heightScale. Taps go to an OnHandleListener
 * when one is set; without one, tapping an image opens PhotoBrowse at that position. Each
 * constructor measures the grid and installs this adapter on it.
 */
package com.bridanex.jyly.app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.app.base.util.image.ImageLoad;
import com.app.base.widget.PhotoBrowse;
import com.bridanex.jyly.app.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ImageGridAdapter extends BaseAdapter {

    /**
     * As maxNum it drops the add cell in getCount, and getSurplus gives 0, since -1 minus any size
     * is below 1.
     */
    public static final int ONLY_SHOW = -1;
    private int addIcon = R.mipmap.ic_image_add;
    private Context context;
    /**
     * Object entries let Files and Strings share one list; getAllData hands out this same list, so
     * outside changes need notifyDataSetChanged before they show.
     */
    private List<Object> list = new ArrayList<>();
    private int maxNum; //最多次数
    //是否圆角加载
    private boolean loadRound = true;
    //高/宽
    private double heightScale = 1;
    private GridView gridView;

    public ImageGridAdapter(Context context, GridView gridView, int max) {
        this.context = context;
        maxNum = max;
        this.gridView = gridView;
        // setData sizes cells from getMeasuredWidth, so the grid is measured here to give it a
        // width before its first layout pass.
        gridView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        gridView.setAdapter(this);
    }

    public ImageGridAdapter(Context context, GridView gridView, int max, int addIcon) {
        this.context = context;
        maxNum = max;
        this.addIcon = addIcon;
        this.gridView = gridView;
        gridView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        gridView.setAdapter(this);
    }

    /**
     * 设置 图片高 所占百分比
     */
    public void setHeightScale(double heightScale) {
        this.heightScale = heightScale;
        notifyDataSetChanged();
    }

    /**
     * 设置图片圆角
     */
    public ImageGridAdapter loadRound(boolean loadRound) {
        // There is no refresh here: the new style shows only as cells are next bound.
        this.loadRound = loadRound;
        return this;
    }

    /**
     * 添加全部
     */
    public void addAll(List<File> list) {
        if (list == null) return;
        // There is no check against maxNum, so the list can pass it; getCount then just leaves out
        // the add cell.
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * 添加全部可string
     */
    public void addAllToString(List<String> list) {
        if (list == null) return;
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    private int getMaxNum() {
        return maxNum;
    }

    /**
     * 添加
     *
     * @param file 文件
     */
    public void add(Object file) {
        if (file == null) return;
        list.add(file);
        notifyDataSetChanged();
    }

    /**
     * 获取所有图片
     *
     * @return List
     */
    public List<Object> getAllData() {
        return list;
    }

    /**
     * 获取所有图片
     */
    public String getDatasJson() {
        return JSON.toJSONString(list);
    }

    /**
     * 获取所有图片
     *
     * @return List
     */
    public List<String> getAllDataToString() {
        List<String> file = new ArrayList<>();
        for (int i = 0; i < getAllData().size(); i++) {
            // Keeps only non-empty String entries; Files and other types are skipped.
            if (getAllData().get(i) instanceof String && !TextUtils.isEmpty("" + getAllData().get(i))) {
                file.add("" + getAllData().get(i));
            }
        }
        return file;
    }

    /**
     * 删除
     */
    public void remove(int position) {
        if (list.size() > position) {
            list.remove(position);
        }
        notifyDataSetChanged();
    }

    /**
     * 清除
     */
    public void clear() {
        list.clear();
        notifyDataSetChanged();
    }

    public int getSurplus() {
        // With maxNum 9 and 4 items, 5 more may be added; a full or overfull list gives 0.
        if (getMaxNum() - list.size() > 0) return getMaxNum() - list.size();
        else return 0;
    }

    @Override
    public int getCount() {
        // With maxNum 9 and 4 items the grid shows 5 cells, the last being the add cell; at 9
        // items it shows 9.
        if (maxNum != ONLY_SHOW && list.size() < getMaxNum()) {
            return list.size() + 1;
        } else {
            return list.size();
        }
    }

    public int getDataCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        if (i < list.size()) {
            return list != null ? list.get(i) : null;
        } else {
            return null;
        }
    }

    @Override
    public long getItemId(int i) {
        return i;
    }


    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        final ViewHolder holder;
        // 初始化
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_image_choose, null);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // 设置资源
        holder.setData(i);
        return view;
    }

    class ViewHolder {
        @BindView(R.id.itemImage_image)
        ImageView image;
        @BindView(R.id.itemImage_remove)
        ImageView imageRemove;
        @BindView(R.id.itemImage_image_add)
        ImageView add;
        @BindView(R.id.itemImage_parent)
        RelativeLayout relativeParent;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }

        private void setData(int i) {
            // Splits the width left after the gaps between columns: 700 wide, spacing 10 and 3
            // columns give (700 - 20) / 3 = 226 by integer division.
            int width = (gridView.getMeasuredWidth() - (gridView.getHorizontalSpacing() * (gridView.getNumColumns() - 1))) / gridView.getNumColumns();
            // The cell's parent in item_image_choose must be a LinearLayout, as its params are
            // cast to that type.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) relativeParent.getLayoutParams();
            params.width = width;
            params.height = (int) (width * heightScale);
            relativeParent.setLayoutParams(params);
            add.setImageResource(addIcon);
            if (i < list.size()) {
                if (loadRound) {
                    ImageLoad.loadRound(image, list.get(i), R.drawable.ic_default_icon);
                } else {
                    ImageLoad.load(image, list.get(i), R.drawable.ic_default_icon);
                }
                add.setVisibility(View.GONE);
                image.setVisibility(View.VISIBLE);
                imageRemove.setVisibility(View.VISIBLE);
                // Editable grids show the remove icon; ONLY_SHOW hides it but keeps its space.
                imageRemove.setVisibility(maxNum != ONLY_SHOW ? View.VISIBLE : View.INVISIBLE);
            } else {
                add.setVisibility(View.VISIBLE);
                image.setVisibility(View.GONE);
                imageRemove.setVisibility(View.INVISIBLE);
            }
            // Listeners are set on every bind, so a recycled view reports its current position i
            // and not the one it was first made for.
            image.setOnClickListener(v -> {
                if (onHandleListener != null) onHandleListener.onClick(i);
                else PhotoBrowse.getInstance(context, gridView, R.id.itemImage_image, i, list).show();
            });
            add.setOnClickListener(v -> {
                if (onHandleListener != null) onHandleListener.onAdd();
            });
            imageRemove.setOnClickListener(v -> {
                // The adapter removes nothing here; the listener must call remove(i) itself.
                if (onHandleListener != null) onHandleListener.onRemove(i);
            });
        }

    }

    public void setOnHandleListener(OnHandleListener onHandleListener) {
        this.onHandleListener = onHandleListener;
    }

    /**
     * 获取控件事件
     */
    private ImageGridAdapter.OnHandleListener onHandleListener;

    /**
     * onAdd comes from the add cell, onRemove from a remove icon, and onClick replaces the
     * built-in viewer for image taps.
     */
    public interface OnHandleListener {
        void onAdd();

        void onRemove(int i);

        void onClick(int i);

    }

}
