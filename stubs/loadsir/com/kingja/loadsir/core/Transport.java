// Stand-in for LoadSir (com.kingja.loadsir), written from the app's calls: Transport with only the members it uses.
package com.kingja.loadsir.core;

import android.content.Context;
import android.view.View;

// Stand-in for LoadSir's Transport: customises one callback's page (see LoadService.setCallBack).
public interface Transport {
    /** view is the root view of the callback's page. */
    void order(Context context, View view);
}
