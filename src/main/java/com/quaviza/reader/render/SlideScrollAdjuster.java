/*
 * Keyboard listener that scrolls PageView2 to keep the slide's edit position above an opening
 * keyboard, and clamps the scroll back when the keyboard closes.
 */
package com.quaviza.reader.render;

import com.quaviza.undo.ime.KeyboardListener;

final class SlideScrollAdjuster implements KeyboardListener {
    private PageView2 view;

    SlideScrollAdjuster(PageView2 pageView) {
        this.view = pageView;
    }

    @Override
    public final void onKeyboardOpened(int keyboardTop, int keyboardHeight) {
        if (this.view.getCurrentSlide() != null) {
            float editScale = this.view.getCurrentSlide().heightToUnits(this.view.getPageHeight());
            // Edit top in view pixels: the slide's edit top scaled by heightToUnits of the page
            // height, plus page top, minus current scroll.
            float editY = ((this.view.getCurrentSlide().getEditTop() * editScale) + this.view.getPageTop()) - ((float) this.view.getScrollY());
            float y = editY + 10.0f;
            if (y > ((float) keyboardTop)) {
                float extraScroll;
                float keyboardTopF = (float) keyboardTop;
                // Extra scroll is half the text box, or half of its part below the touch when the
                // touch lies inside it. It is capped at 0.8 × view height − keyboardTop +
                // keyboardHeight. Example: keyboardTop 1000, height 600, y 1100, view 1600, a box
                // 200 tall and a touch outside give cap 880 and extra 100, so the view scrolls 100
                // + 600 + 100 = 800.
                float scrollOffset = ((this.view.getViewHeight() * 0.8f) - keyboardTopF) + ((float) keyboardHeight);
                if (this.view.textBoxRect.contains(this.view.downX, this.view.downY + ((float) this.view.getScrollY()))) {
                    extraScroll = Math.min((this.view.textBoxRect.bottom - (this.view.downY + ((float) this.view.getScrollY()))) / 2.0f, scrollOffset);
                } else {
                    extraScroll = Math.min(this.view.textBoxRect.height() / 2.0f, scrollOffset);
                }
                this.view.scrollBy(0, (int) ((y - keyboardTopF) + ((float) keyboardHeight) + extraScroll));
            }
        }
    }

    @Override
    public final void onKeyboardClosed() {
        this.view.clampScrollToBottom();
    }
}
