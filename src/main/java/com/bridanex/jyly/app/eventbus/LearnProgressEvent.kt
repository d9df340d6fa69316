package com.bridanex.jyly.app.eventbus

/**
 * 学习情况变化,触发刷新
 */
class LearnProgressEvent(var changed: Boolean)
