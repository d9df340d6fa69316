/*
 * Shows a set of images in a pager with custom back and next buttons and a "current/total" page
 * label, in place of the built-in indicator and save button. The custom setup runs after
 * super.onCreate, reading the superclass's pager and urls. onCreate first sets the button states
 * for the starting page. It then wires clicks that move the pager by one page with a smooth
 * scroll. Last, a page-change listener recomputes the label and both buttons on every selection,
 * and on the last page next becomes a finish action that dismisses the dialog.
 */
package com.bridanex.jyly.app.ui.task.dialog

import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.bridanex.jyly.app.R
import com.bridanex.jyly.app.tools.theme.ThemeShapeUtils
import com.lxj.xpopup.core.ImageViewerPopupView

class ImageViewerDialog(context: Context) : ImageViewerPopupView(context) {

    /**
     * The custom layout must contain btn_last, btn_next and tv_indicator, since onCreate looks
     * them up by id and uses the results without null checks.
     */
    override fun getImplLayoutId(): Int {
        return R.layout.dialog_image_viewer;
    }

    override fun onCreate() {
        super.onCreate()
        // The superclass's own indicator is hidden and its indicator and save button are switched
        // off, so tv_indicator is the only page label.
        this.tv_pager_indicator.visibility = View.GONE;
        isShowIndicator(false);
        isShowSaveButton(false);

        // On the start page back is disabled and dimmed to half alpha if it is the first page, and
        // next starts as the close action if it is the last; onPageSelected fires only on a
        // change and would never set them.
        findViewById<TextView>(R.id.btn_last).isEnabled = pager.currentItem > 0;
        findViewById<TextView>(R.id.btn_last).setTextColor(
            ThemeShapeUtils.getTranColor(
                R.color.white,
                if (pager.currentItem > 0) 1.0f else 0.5f
            )
        )
        // Only the last-page case is handled here: with 3 urls and currentItem 2, 2 + 1 >= 3, so
        // next reads the finish label; on earlier pages the button keeps whatever text and color
        // the layout gives it.
        if (pager.currentItem + 1 >= urls.size) {
            findViewById<TextView>(R.id.btn_next).isEnabled = true;
            findViewById<TextView>(R.id.btn_next).setTextColor(
                ThemeShapeUtils.getTranColor(
                    R.color.white,
                    1.0f
                )
            )
            findViewById<TextView>(R.id.btn_next).text = "完成"
        };
        // The label is 1-based: currentItem 0 with 4 urls shows "1/4页".
        findViewById<TextView>(R.id.tv_indicator).text = "${this.pager.currentItem + 1}/${urls.size}页"

        findViewById<TextView>(R.id.btn_last).setOnClickListener {
            this.pager.setCurrentItem(this.pager.currentItem - 1, true)
        }

        // On the last page this click closes the dialog instead of moving the pager.
        findViewById<TextView>(R.id.btn_next).setOnClickListener {
            if ((position + 1) >= urls.size) {
                dismiss();
            } else {
                this.pager.setCurrentItem(this.pager.currentItem + 1, true)
            }
        }

        pager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {

            }

            // Both branches for next re-enable it at full white, so only its text changes between
            // the finish and next-page labels. With 5 urls, selecting position 4 gives the finish
            // label and selecting 3 gives the next-page label.
            override fun onPageSelected(position: Int) {
                findViewById<TextView>(R.id.tv_indicator).text =
                    "${pager.currentItem + 1}/${urls.size}页"
                if ((position + 1) >= urls.size) {
                    findViewById<TextView>(R.id.btn_next).isEnabled = true;
                    findViewById<TextView>(R.id.btn_next).setTextColor(
                        ThemeShapeUtils.getTranColor(
                            R.color.white,
                            1.0f
                        )
                    )
                    findViewById<TextView>(R.id.btn_next).text = "完成"
                } else {
                    findViewById<TextView>(R.id.btn_next).text = "下一页"
                    findViewById<TextView>(R.id.btn_next).isEnabled = true;
                    findViewById<TextView>(R.id.btn_next).setTextColor(
                        ThemeShapeUtils.getTranColor(
                            R.color.white,
                            1.0f
                        )
                    )
                }

                // Back is disabled and dimmed to half alpha only on the first page and restored on
                // every other page, keeping it in step with the start-page setup.
                if (position == 0) {
                    findViewById<TextView>(R.id.btn_last).isEnabled = false;
                    findViewById<TextView>(R.id.btn_last).setTextColor(
                        ThemeShapeUtils.getTranColor(
                            R.color.white,
                            0.5f
                        )
                    )
                } else {
                    findViewById<TextView>(R.id.btn_last).isEnabled = true;
                    findViewById<TextView>(R.id.btn_last).setTextColor(
                        ThemeShapeUtils.getTranColor(
                            R.color.white,
                            1.0f
                        )
                    )
                }
            }

            override fun onPageScrollStateChanged(state: Int) {

            }

        })

    }


}
