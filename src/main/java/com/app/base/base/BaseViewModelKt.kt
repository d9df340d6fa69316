package com.app.base.base
