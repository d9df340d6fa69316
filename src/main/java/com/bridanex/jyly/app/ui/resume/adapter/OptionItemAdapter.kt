/*
 * Shows the entries of one resume section in a list, all drawn with the same row layout. The
 * section is chosen by the adapter's type, which every holder reads on each bind. Each bind first
 * shows or hides the row's views for that type. It then casts the item to that section's model
 * class and fills in the text. Items whose class does not match the type fail at the cast.
 */
package com.bridanex.jyly.app.ui.resume.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.app.base.util.ext.gone
import com.app.base.util.ext.visible
import com.app.base.util.image.ImageLoad
import com.app.base.widget.PhotoBrowse
import com.bridanex.jyly.app.R
import com.bridanex.jyly.app.ui.resume.data.model.Education
import com.bridanex.jyly.app.ui.resume.data.model.Experience
import com.bridanex.jyly.app.ui.resume.data.model.Project
import com.bridanex.jyly.app.ui.resume.data.model.ResumeItem
import com.bridanex.jyly.app.ui.resume.data.model.Training
import com.jude.easyrecyclerview.adapter.BaseViewHolder
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter

/**
 * Type is a var read at bind time, so changing it affects only rows bound afterwards; items should
 * all be of the model class that the type implies.
 */
class OptionItemAdapter(context: Context?, var type: String) : RecyclerArrayAdapter<Any>(context) {

    /**
     * viewType is ignored, so every row uses the same holder and layout.
     */
    override fun OnCreateViewHolder(parent: ViewGroup?, viewType: Int): BaseViewHolder<*> {
        return ViewHolder(parent)
    }

    inner class ViewHolder(parent: ViewGroup?) :
        BaseViewHolder<Any>(parent, R.layout.item_resume_option_item) {
        override fun setData(data: Any) {
            super.setData(data)

            // Visibility is set only for these five types; any other type value leaves the views
            // as they were last set, and then no case of the when below runs either.
            if (type == ResumeItem.Type.WORK_EXPERIENCE || type == ResumeItem.Type.INTERN_EXPERIENCE
                || type == ResumeItem.Type.TRAINING_EXPERIENCE || type == ResumeItem.Type.PROJECT_EXPERIENCE
            ) {
                itemView.findViewById<TextView>(R.id.tv_title).visible()
                // Experience-like sections show their dates in tv_times, while education uses
                // tv_times_1, so exactly one of the two is visible.
                itemView.findViewById<TextView>(R.id.tv_times_1).gone()
                itemView.findViewById<TextView>(R.id.tv_times).visible()
                itemView.findViewById<TextView>(R.id.tv_content).visible()
                // The image starts hidden for training too; the training case below shows it again
                // when a photo exists.
                itemView.findViewById<ImageView>(R.id.iv_image).gone()
            } else if (type == ResumeItem.Type.EDUCATION_BACKGROUND) {
                itemView.findViewById<TextView>(R.id.tv_title).visible()
                itemView.findViewById<TextView>(R.id.tv_times_1).visible()
                itemView.findViewById<TextView>(R.id.tv_times).gone()
                itemView.findViewById<TextView>(R.id.tv_content).visible()
                itemView.findViewById<ImageView>(R.id.iv_image).gone()
            }

            when (type) {
                ResumeItem.Type.WORK_EXPERIENCE, ResumeItem.Type.INTERN_EXPERIENCE -> {
                    // A non-Experience item throws ClassCastException here.
                    val experience = data as Experience
                    itemView.findViewById<TextView>(R.id.tv_title).text = experience.company
                    itemView.findViewById<TextView>(R.id.tv_times).text =
                        "${experience.position}    ${experience.begin} ~ ${experience.end()}"
                    itemView.findViewById<TextView>(R.id.tv_content).text =
                        experience.description
                }
                ResumeItem.Type.TRAINING_EXPERIENCE -> {
                    val training = data as Training
                    itemView.findViewById<TextView>(R.id.tv_title).text = training.theme
                    itemView.findViewById<TextView>(R.id.tv_times).text =
                        "${training.begin} ~ ${training.end()}"
                    itemView.findViewById<TextView>(R.id.tv_content).text = training.company
                    // The image is shown only when photo_show is neither null nor empty.
                    if (training.photo_show.isNullOrEmpty()) {
                        itemView.findViewById<ImageView>(R.id.iv_image).gone()
                    } else {
                        itemView.findViewById<ImageView>(R.id.iv_image).visible()
                    }
                    ImageLoad.loadRound(
                        itemView.findViewById<ImageView>(R.id.iv_image),
                        training.photo_show
                    )
                    // The click listener is set on each bind, replacing the one from any item this
                    // recycled view showed before, and opens a photo browser for this item's
                    // photo.
                    itemView.findViewById<ImageView>(R.id.iv_image).setOnClickListener {
                        PhotoBrowse.getInstance(
                            context,
                            itemView.findViewById(R.id.iv_image),
                            training.photo_show
                        ).show()
                    }
                }
                ResumeItem.Type.PROJECT_EXPERIENCE -> {
                    val project = data as Project
                    // For title T and domain D this shows "T/D".
                    itemView.findViewById<TextView>(R.id.tv_title).text =
                        "${project.title}/${project.domain}"
                    itemView.findViewById<TextView>(R.id.tv_times).text =
                        "${project.begin} - ${project.end}"
                    itemView.findViewById<TextView>(R.id.tv_content).text = project.remarks
                }
                ResumeItem.Type.EDUCATION_BACKGROUND -> {
                    val education = data as Education
                    itemView.findViewById<TextView>(R.id.tv_title).text = education.school
                    itemView.findViewById<TextView>(R.id.tv_times_1).text =
                        "${education.begin} ~ ${education.end()}"
                    // For major M and record R this shows "M/R".
                    itemView.findViewById<TextView>(R.id.tv_content).text =
                        "${education.major}/${education.record}"
                }
            }
            // This is set on every bind for every type, so a recycled row gets its arrow back; it
            // is hidden only for a Training whose enable is false.
            itemView.findViewById<ImageView>(R.id.iv_arrow_right).visibility =
                if (data is Training && !data.enable) View.GONE else View.VISIBLE
        }
    }
}
