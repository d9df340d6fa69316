package com.bridanex.jyly.app.eventbus

/**
 * 答题情况变化,触发刷新
 */
class ExamProgressEvent(var changed: Boolean)
