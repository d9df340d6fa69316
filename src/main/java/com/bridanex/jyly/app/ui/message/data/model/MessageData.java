package com.bridanex.jyly.app.ui.message.data.model;

/**
 * One message of a list page. Java, so that Kotlin callers can mark it read with set_view("1"),
 * the setter name of the is_view field.
 */
public class MessageData {
    public String uuid = "";
    public String title = "";
    public String content = "";
    public String created_at = "";
    /** 1..6; 3 and 5 concern tasks, 6 exams. */
    public int message_type;
    /** Exam log uuid of an exam message; empty when the exam has not been taken. */
    public String exam_log = "";
    /** "1" once read, "0" before. */
    public String is_view = "0";

    public void set_view(String isView) {
        this.is_view = isView;
    }

    /**
     * Only exactly "1" counts as read. "0", null or any other text is unread.
     */
    public boolean isRead() {
        return "1".equals(is_view);
    }
}
