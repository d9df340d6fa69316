/*
 * Shows a flat list of TaskDirectory items as a foldable tree: items with category_type 2 become
 * section rows, 3 become directory rows, and all others become chapter rows. Folding never removes
 * items; click handlers flip the unfold or sectionUnfold flags on the data objects and call
 * notifyDataSetChanged, and hidden rows are shrunk to zero size, so positions stay stable. A
 * chapter click sets unfold on itself and every item up to the next category_type 1 item. A
 * section click does the same for the items after it, up to the next type 1 or 2 item. Directory
 * clicks go to onDirectoryClickListener, and check marks one item as selected.
 */
package com.bridanex.jyly.app.ui.task.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.allen.library.SuperButton
import com.app.base.util.DisplayUtil
import com.app.base.util.ext.drawable
import com.bridanex.jyly.app.R
import com.bridanex.jyly.app.tools.theme.Theme
import com.bridanex.jyly.app.tools.theme.ThemeShapeUtils
import com.bridanex.jyly.app.ui.task.data.model.TaskDirectory
import com.jude.easyrecyclerview.adapter.BaseViewHolder
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter

/**
 * learnMode is only read at bind time, passed to isLock, so a change shows after the next rebind.
 */
class TaskDirectoryAdapter(context: Context?, var learnMode: String) :
    RecyclerArrayAdapter<TaskDirectory>(context) {

    /**
     * Receives the data position of a clicked directory row; while null, directory clicks do
     * nothing.
     */
    var onDirectoryClickListener: OnDirectoryClickListener? = null

    /**
     * Clears check on every item before setting one, so at most one item is checked; passing -1
     * just clears the selection. The full refresh lets directory rows recolor their titles.
     */
    fun check(position: Int) {
        for (i in 0 until count) {
            getItem(i).check = false
        }
        if (position != -1) {
            getItem(position).check = true
        }
        notifyDataSetChanged()
    }

    /**
     * For example, category_type 2 gives view type 1 (section), 3 gives 2 (directory), and 1 or
     * any other value gives 0 (chapter); these values must match the branches in
     * OnCreateViewHolder.
     */
    override fun getViewType(position: Int): Int {
        return when (getItem(position).category_type) {
            2 -> 1
            3 -> 2
            else -> 0
        }
    }

    override fun OnCreateViewHolder(parent: ViewGroup?, viewType: Int): BaseViewHolder<*> {
        return when (viewType) {
            1 -> SectionViewHolder(parent)
            2 -> DirectoryViewHolder(parent)
            else -> ChapterViewHolder(parent)
        }
    }

    inner class SectionViewHolder(parent: ViewGroup?) :
        BaseViewHolder<TaskDirectory>(parent, R.layout.item_task_section) {

        /**
         * Tinting happens once per holder, not per bind, because the icon color does not depend on
         * the item.
         */
        init {
            ThemeShapeUtils.tintImage(
                itemView.findViewById(R.id.iv_section),
                Theme.instance().color(R.color.primary)
            )
        }

        override fun setData(data: TaskDirectory) {
            super.setData(data)
            itemView.findViewById<TextView>(R.id.tv_title).text = data.buildName()
            // unfold decides whether this section row is shown, controlled by its chapter;
            // sectionUnfold decides whether the rows below it are shown.
            setVisibility(data.unfold)
            // The down arrow marks an open section and the right arrow a folded one.
            if (data.sectionUnfold) {
                itemView.findViewById<TextView>(R.id.tv_title)
                    .drawable(
                        null,
                        context.getDrawable(R.mipmap.ic_item_arrow_bottom),
                        null,
                        null,
                        10
                    )
            } else {
                itemView.findViewById<TextView>(R.id.tv_title)
                    .drawable(
                        null,
                        context.getDrawable(R.mipmap.ic_item_arrow_right),
                        null,
                        null,
                        10
                    )
            }
            // The listener is set again on every bind, so it always captures the item currently
            // bound to this recycled holder.
            itemView.setOnClickListener {
                data.sectionUnfold = !data.sectionUnfold
                buildFold(data)
                // Several rows may change at once, so the whole list is refreshed rather than one
                // position.
                notifyDataSetChanged()
            }
        }


        /**
         * GONE alone would not free the row's slot here, so width and height are also set to 0.
         * Visible rows get their full size back because a recycled holder may still carry the zero
         * size of a hidden item.
         */
        fun setVisibility(visible: Boolean) {
            val params = itemView.layoutParams as RecyclerView.LayoutParams
            if (visible) {
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT
                params.width = ViewGroup.LayoutParams.MATCH_PARENT
                itemView.visibility = View.VISIBLE
            } else {
                itemView.visibility = View.GONE
                params.height = 0
                params.width = 0
            }
            itemView.layoutParams = params
        }

        // Applies the section's fold state to the items after it, up to the next chapter or section
        private fun buildFold(data: TaskDirectory) {
            // index stays 0 when no uuid matches. If several items match, the last match wins.
            // end defaults to the last item, so a section with nothing after it folds to the end
            // of the list.
            var index = 0
            var end = 0
            for (i in 0 until count) {
                if (getItem(i).uuid == data.uuid) {
                    index = i
                    end = count - 1
                }
            }
            // Example: for [chapter0, section1, dir2, dir3, section4, dir5], clicking section1
            // gives index 1 and end 5, and the scan stops at section4, so end becomes 3.
            for (i in index + 1 until count) {
                if (getItem(i).category_type == 1 || getItem(i).category_type == 2) {
                    end = i - 1
                    break
                }
            }
            // The range starts after the section, so its own unfold flag stays under its chapter's
            // control; when end is below index + 1 the range is empty and nothing changes.
            for (i in index + 1..end) {
                getItem(i).unfold = data.sectionUnfold
            }
        }
    }


    inner class ChapterViewHolder(parent: ViewGroup?) :
        BaseViewHolder<TaskDirectory>(parent, R.layout.item_task_chapter) {

        init {
            ThemeShapeUtils.tintImage(
                itemView.findViewById(R.id.iv_chapter),
                Theme.instance().color(R.color.primary)
            )
        }

        /**
         * Chapter rows never call setVisibility, so they stay shown whatever their unfold flag
         * holds.
         */
        override fun setData(data: TaskDirectory) {
            super.setData(data)
            itemView.findViewById<TextView>(R.id.tv_title).text = data.buildName()
            if (data.unfold) {
                itemView.findViewById<TextView>(R.id.tv_title)
                    .drawable(
                        null,
                        context.getDrawable(R.mipmap.ic_item_arrow_bottom),
                        null,
                        null,
                        10
                    )
            } else {
                itemView.findViewById<TextView>(R.id.tv_title)
                    .drawable(
                        null,
                        context.getDrawable(R.mipmap.ic_item_arrow_right),
                        null,
                        null,
                        10
                    )
            }
            // Unfolding a chapter sets unfold on every item up to the next chapter, including
            // directories under a section whose sectionUnfold is false.
            itemView.setOnClickListener {
                data.unfold = !data.unfold
                // The chapter also stores its own flag in buildFold, and range index..end
                // includes the chapter itself.
                buildFold(data)
                notifyDataSetChanged()
            }
        }

        // Applies the chapter's fold state to itself and the items up to the next chapter
        private fun buildFold(data: TaskDirectory) {
            var index = 0
            var end = 0
            for (i in 0 until count) {
                if (getItem(i).uuid == data.uuid) {
                    index = i
                    end = count - 1
                }
            }
            // Example: for [chapter0, section1, dir2, chapter3], clicking chapter0 gives index 0,
            // and the scan stops at chapter3 with end 2, so items 0 to 2 take the new flag. Only
            // category_type 1 ends the range, so sections inside it are folded too.
            for (i in index + 1 until count) {
                if (getItem(i).category_type == 1) {
                    end = i - 1
                    break
                }
            }
            for (i in index..end) {
                getItem(i).unfold = data.unfold
            }
        }
    }


    inner class DirectoryViewHolder(parent: ViewGroup?) :
        BaseViewHolder<TaskDirectory>(parent, R.layout.item_task_directory) {

        /**
         * Caps the title width at the window width minus 150 dp, so long titles cannot take the
         * whole row.
         */
        init {
            itemView.findViewById<TextView>(R.id.tv_title).maxWidth =
                DisplayUtil.getWindowWidth(context) - DisplayUtil.dip2px(context, 150F)
            itemView.findViewById<SuperButton>(R.id.tv_type)
                .setShapeSolidColor(ThemeShapeUtils.getTranColor(R.color.courseType, 0.1F))
                .setUseShape()
            itemView.findViewById<SuperButton>(R.id.tv_type)
                .setTextColor(Theme.instance().color(R.color.courseType))
            ThemeShapeUtils.tintImage(
                itemView.findViewById(R.id.iv_directory),
                Theme.instance().color(R.color.primary)
            )
        }

        override fun setData(data: TaskDirectory) {
            super.setData(data)
            itemView.findViewById<TextView>(R.id.tv_title).text = data.buildName()
            itemView.findViewById<SuperButton>(R.id.tv_type).text = data.type_name
            setVisibility(data.unfold)
            // The item chosen through check gets the primary color; all others use the grey
            // common666.
            if (data.check) {
                itemView.findViewById<TextView>(R.id.tv_title)
                    .setTextColor(Theme.instance().color(R.color.primary))
            } else {
                itemView.findViewById<TextView>(R.id.tv_title)
                    .setTextColor(Theme.instance().color(R.color.common666))
            }

            // The lock check comes first, so a locked item shows the lock icon even if it is
            // learned. isLock gets learnMode and the adapter's full data list, so the result can
            // depend on other items.
            if (data.isLock(learnMode, allData)) {
                itemView.findViewById<ImageView>(R.id.iv_status)
                    .setImageResource(R.mipmap.ic_task_item_lock)
                ThemeShapeUtils.tintImage(
                    itemView.findViewById(R.id.iv_status),
                    Theme.instance().color(R.color.common999)
                )
            } else {
                // learned equal to 1 means finished; otherwise learning() picks the in-progress
                // icon, and any remaining item shows the grey unlearned icon.
                if (data.learned == 1) {
                    itemView.findViewById<ImageView>(R.id.iv_status)
                        .setImageResource(R.mipmap.ic_task_item_finished)
                    ThemeShapeUtils.tintImage(
                        itemView.findViewById(R.id.iv_status),
                        Theme.instance().color(R.color.primary)
                    )
                } else if (data.learning()) {
                    itemView.findViewById<ImageView>(R.id.iv_status)
                        .setImageResource(R.mipmap.ic_task_item_learning)
                    ThemeShapeUtils.tintImage(
                        itemView.findViewById(R.id.iv_status),
                        Theme.instance().color(R.color.primary)
                    )
                } else {
                    itemView.findViewById<ImageView>(R.id.iv_status)
                        .setImageResource(R.mipmap.ic_task_item_unlearn)
                    ThemeShapeUtils.tintImage(
                        itemView.findViewById(R.id.iv_status),
                        Theme.instance().color(R.color.common999)
                    )
                }
            }

            itemView.setOnClickListener {
                // dataPosition is read when the click happens, so it matches the item bound at
                // that moment.
                onDirectoryClickListener?.onClick(dataPosition)
            }
        }


        fun setVisibility(visible: Boolean) {
            val params = itemView.layoutParams as RecyclerView.LayoutParams
            if (visible) {
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT
                params.width = ViewGroup.LayoutParams.MATCH_PARENT
                itemView.visibility = View.VISIBLE
            } else {
                itemView.visibility = View.GONE
                params.height = 0
                params.width = 0
            }
            itemView.layoutParams = params
        }
    }


    /**
     * Callback for directory rows only; section and chapter clicks are handled inside the adapter
     * as fold toggles.
     */
    interface OnDirectoryClickListener {
        fun onClick(position: Int)
    }
}
