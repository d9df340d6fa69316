/*
 * Models one row of a settings, account or profile menu as a type key, a display label, an
 * optional value and an enable flag. The type keys are string constants grouped in Setting,
 * AccountManager and Profile. The companion builders combine those keys with fixed Chinese labels
 * into ordered lists. Each builder call creates a new ArrayList, so callers can fill in values or
 * toggle rows without affecting later calls.
 */
package com.bridanex.jyly.app.model

class ItemMenu {
    /**
     * Fields are nullable but start as empty strings, so a constructor that takes no value
     * argument leaves value at "".
     */
    var label: String? = ""
    var value: String? = ""
    var type: String? = ""
    /**
     * Defaults to true, so a row is disabled only through a constructor that receives false
     * explicitly.
     */
    var enable: Boolean = true

    constructor(type: String, label: String, value: String, enable: Boolean) {
        this.type = type
        this.label = label
        this.value = value
        this.enable = enable
    }

    /**
     * Sets type, label and the enable flag, while value keeps its empty default.
     */
    constructor(type: String, label: String, enable: Boolean) {
        this.type = type
        this.label = label
        this.enable = enable
    }

    constructor(type: String, label: String, value: String) {
        this.type = type
        this.label = label
        this.value = value
    }
    /**
     * Sets only type and label, leaving value empty and the row enabled.
     */
    constructor(type: String, label: String) {
        this.type = type
        this.label = label
    }

    /**
     * Keys are mutable vars read each time a builder runs, so reassigning one changes the type of
     * rows built afterwards.
     */
    interface Setting {
        companion object {
            var ABOUT_US = "about_us"
            var HELP_CENTER = "help_center"
            var PRIVACY_POLICY = "privacy_policy"
            var USE_AGREEMENT = "use_agreement"
            var FEEDBACK = "feedback"
            var CLEAR_CACHE = "clear_cache"
            var CHECK_UPDATE = "check_update"
        }
    }

    interface AccountManager {
        companion object {
            var PROFILE = "profile"
            var UPDATE_PASSWORD = "update_password"
            var UPDATE_MOBILE = "update_mobile"
            var REMOVE_ACCOUNT = "remove_account"
            var LOGOUT = "logout"
        }
    }

    interface Profile {
        companion object {
            var AVATAR = "avatar"
            var MOBILE = "mobile"

            /**
             * 真名
             */
            var NAME = "name"
            var GENDER = "gender"
            var BIRTHDAY = "birthday"
            var ENTRY_TIME = "entry_time"
            var WORK_CITY = "work_city"
            var DEPARTMENT = "department"
            var JOB = "job"
            var JOB_TITLE = "job_title"
            var SALARY = "salary"
            var EMAIL = "email"
        }
    }

    companion object {
        /**
         * Builds seven rows in display order. The final logout row takes its key from
         * AccountManager, so a handler that dispatches on type sees keys from both groups.
         */
        fun buildSetting(): List<ItemMenu> {
            val settings = ArrayList<ItemMenu>()
            settings.add(ItemMenu(ItemMenu.Setting.ABOUT_US, "关于我们"))
            settings.add(ItemMenu(ItemMenu.Setting.FEEDBACK, "意见反馈"))
            settings.add(ItemMenu(ItemMenu.Setting.USE_AGREEMENT, "用户使用协议"))
            settings.add(ItemMenu(ItemMenu.Setting.PRIVACY_POLICY, "隐私政策"))
            settings.add(ItemMenu(ItemMenu.Setting.CLEAR_CACHE, "清除缓存"))
            settings.add(ItemMenu(ItemMenu.Setting.CHECK_UPDATE, "版本更新"))
            settings.add(ItemMenu(ItemMenu.AccountManager.LOGOUT, "安全退出"))
            return settings
        }

        fun buildAccountManager(): List<ItemMenu> {
            val settings = ArrayList<ItemMenu>()
            settings.add(ItemMenu(ItemMenu.AccountManager.PROFILE, "个人资料"))
            settings.add(ItemMenu(ItemMenu.AccountManager.UPDATE_PASSWORD, "密码修改"))
            settings.add(ItemMenu(ItemMenu.AccountManager.UPDATE_MOBILE, "更换手机号码"))
            return settings
        }

        /**
         * Builds twelve rows in which only the avatar row stays enabled, because the other eleven
         * pass false.
         */
        fun buildProfile(): List<ItemMenu> {
            val settings = ArrayList<ItemMenu>()
            settings.add(ItemMenu(ItemMenu.Profile.AVATAR, "头像"))
            settings.add(ItemMenu(ItemMenu.Profile.MOBILE, "手机号", false))
            settings.add(ItemMenu(ItemMenu.Profile.NAME, "姓名", false))
            settings.add(ItemMenu(ItemMenu.Profile.GENDER, "性别", false))
            settings.add(ItemMenu(ItemMenu.Profile.BIRTHDAY, "出生日期", false))
            settings.add(ItemMenu(ItemMenu.Profile.ENTRY_TIME, "入职日期", false))
            settings.add(ItemMenu(ItemMenu.Profile.WORK_CITY, "工作城市", false))
            settings.add(ItemMenu(ItemMenu.Profile.DEPARTMENT, "所属部门", false))
            settings.add(ItemMenu(ItemMenu.Profile.JOB, "岗位", false))
            settings.add(ItemMenu(ItemMenu.Profile.JOB_TITLE, "职级", false))
            settings.add(ItemMenu(ItemMenu.Profile.SALARY, "岗位年资", false))
            settings.add(ItemMenu(ItemMenu.Profile.EMAIL, "邮箱", false))
            return settings
        }
    }


}
