/*
 * Pairs a section key from the nested Type constants with a display label, and carries an optional
 * value list for that section's entries; buildData returns the fixed set of five sections.
 */
package com.bridanex.jyly.app.ui.resume.data.model

class ResumeItem(var type: String, var label: String) {

    interface Type {

        companion object {

            /**
             * 工作经历
             */
            val WORK_EXPERIENCE = "work_experience"

            /**
             * 实习经历
             */
            val INTERN_EXPERIENCE = "intern_experience"

            /**
             * 培训经历
             */
            val TRAINING_EXPERIENCE = "training_experience"

            /**
             * 项目经验
             */
            val PROJECT_EXPERIENCE = "project_experience"

            /**
             * 教育背景
             */
            val EDUCATION_BACKGROUND = "education_background"
        }
    }

    /**
     * Stays null after buildData; callers assign the section's entries here.
     */
    var value: List<Any>? = null

    companion object {

        /**
         * Builds a new list on each call, in the order work, internship, training, project,
         * education.
         */
        fun buildData(): MutableList<ResumeItem> {
            val items = mutableListOf<ResumeItem>()
            items.add(ResumeItem(Type.WORK_EXPERIENCE, "工作经历"))
            items.add(ResumeItem(Type.INTERN_EXPERIENCE, "实习经历"))
            items.add(ResumeItem(Type.TRAINING_EXPERIENCE, "培训经历"))
            items.add(ResumeItem(Type.PROJECT_EXPERIENCE, "项目经验"))
            items.add(ResumeItem(Type.EDUCATION_BACKGROUND, "教育背景（高中以上）"))
            return items
        }
    }
}
