/*
 * Connects the question row holder to its eight child views: the refresh layout, base info, topic,
 * options, material, operate button, statistics and analysis widgets. The constructor assigns each
 * field from the item view by id, and unbind resets all of them to null. After unbinding, the
 * holder must not touch these fields.
 */
package com.bridanex.jyly.app.ui.do_exercises.adapter;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.allen.library.SuperButton;
import com.bridanex.jyly.app.R;
import com.bridanex.jyly.app.ui.do_exercises.widget.QAnalyzeView;
import com.bridanex.jyly.app.ui.do_exercises.widget.QBaseInfoView;
import com.bridanex.jyly.app.ui.do_exercises.widget.QMaterialView;
import com.bridanex.jyly.app.ui.do_exercises.widget.QOptionsView;
import com.bridanex.jyly.app.ui.do_exercises.widget.QStatisticsView;
import com.bridanex.jyly.app.ui.do_exercises.widget.QTopicView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class ExerciseViewAdapter$ViewHolder_ViewBinding implements Unbinder {
  private ExerciseViewAdapter.ViewHolder target;

  @UiThread
  public ExerciseViewAdapter$ViewHolder_ViewBinding(ExerciseViewAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Each lookup is required: if the layout lacks the id or holds a view of another type,
    // ButterKnife throws instead of leaving the field null.
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
    target.baseInfo = Utils.findRequiredViewAsType(source, R.id.base_info, "field 'baseInfo'", QBaseInfoView.class);
    target.topic = Utils.findRequiredViewAsType(source, R.id.topic, "field 'topic'", QTopicView.class);
    target.options = Utils.findRequiredViewAsType(source, R.id.options, "field 'options'", QOptionsView.class);
    target.material = Utils.findRequiredViewAsType(source, R.id.material, "field 'material'", QMaterialView.class);
    target.btnOperate = Utils.findRequiredViewAsType(source, R.id.btn_operate, "field 'btnOperate'", SuperButton.class);
    target.statistics = Utils.findRequiredViewAsType(source, R.id.statistics, "field 'statistics'", QStatisticsView.class);
    target.analyze = Utils.findRequiredViewAsType(source, R.id.analyze, "field 'analyze'", QAnalyzeView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Target is read and set to null before the fields are cleared, so a second unbind throws
    // instead of passing silently.
    ExerciseViewAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.refreshLayout = null;
    target.baseInfo = null;
    target.topic = null;
    target.options = null;
    target.material = null;
    target.btnOperate = null;
    target.statistics = null;
    target.analyze = null;
  }
}
