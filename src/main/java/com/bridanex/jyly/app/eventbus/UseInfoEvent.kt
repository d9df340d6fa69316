package com.bridanex.jyly.app.eventbus

/**
 * 使用情况变化,触发刷新
 */
class UseInfoEvent(var changed: Boolean)
