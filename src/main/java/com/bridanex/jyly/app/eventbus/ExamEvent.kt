package com.bridanex.jyly.app.eventbus

/**
 * 考试情况变化,触发刷新
 */
class ExamEvent(var changed: Boolean)
