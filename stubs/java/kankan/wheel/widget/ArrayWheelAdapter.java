// Stand-in for the wheel library's array adapter: the items a WheelView shows.
package kankan.wheel.widget;

public class ArrayWheelAdapter<T> {
	final T[] items;

	public ArrayWheelAdapter(T[] items) {
		this.items = items;
	}
}
