// Stand-in for the wheel library's WheelView, handed on to android.widget.NumberPicker.
package kankan.wheel.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

public class WheelView extends NumberPicker {
	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
	}

	public void setVisibleItems(int count) {
		// NumberPicker always shows three rows.
	}

	public void setAdapter(ArrayWheelAdapter<?> adapter) {
		String[] names = new String[Math.max(1, adapter.items.length)];
		names[0] = "";
		for (int i = 0; i < adapter.items.length; i++) {
			names[i] = String.valueOf(adapter.items[i]);
		}
		setDisplayedValues(null);
		setMinValue(0);
		setMaxValue(names.length - 1);
		setDisplayedValues(names);
		setWrapSelectorWheel(false);
	}

	public void setCurrentItem(int index) {
		setValue(index);
	}

	public int getCurrentItem() {
		return getValue();
	}

	private boolean scrolling;

	/** A drag or fling reports its start and end; a value changed without one (a tap) reports both at once. */
	public void addScrollingListener(final OnWheelScrollListener listener) {
		// Each call replaces NumberPicker's single scroll and value listeners, so only the last
		// listener added is told; the wheel library's WheelView keeps a list and tells every
		// listener added.
		setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChange(NumberPicker view, int scrollState) {
				if (scrollState != SCROLL_STATE_IDLE && !scrolling) {
					scrolling = true;
					listener.onScrollingStarted(WheelView.this);
				} else if (scrollState == SCROLL_STATE_IDLE && scrolling) {
					scrolling = false;
					listener.onScrollingFinished(WheelView.this);
				}
			}
		});
		setOnValueChangedListener(new OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				if (!scrolling) {
					listener.onScrollingStarted(WheelView.this);
					listener.onScrollingFinished(WheelView.this);
				}
			}
		});
	}
}
