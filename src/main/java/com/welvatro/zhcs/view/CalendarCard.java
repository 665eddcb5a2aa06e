/*
 * Draws one month as a 7x7 grid, with row 0 holding weekday names and rows 1 to 6 the days, and
 * turns taps into a selected day. Cards built with the same listener share a {year, month} pair in
 * SHOWN. rightSlide and leftSlide move that pair and redraw this card. showBeside puts a
 * neighbouring month on another card without touching the shared pair or the listener. Service
 * days from setData are keyed by date string, and the same key format drives both the dots in
 * onDraw and the text sent through changeText.
 */
package com.welvatro.zhcs.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.welvatro.zhcs.model.CustomDate;
import com.welvatro.zhcs.model.ServiceDay;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * 一个月的日历格子（7列，首行是星期），今天高亮，有办税事项的日子下面画一个圆点。
 * 用同一个监听器创建的几张卡片是同一个日历的翻页，共用当前显示的月份：
 * rightSlide/leftSlide 把这个月份前后移动一个月并显示在本卡片上。
 */
public class CalendarCard extends View {
	private static final String[] WEEK = { "日", "一", "二", "三", "四", "五", "六" };
	private static final String NO_CONTENT = "暂无办税事项";
	/** 每个日历（以监听器区分）当前显示的年、月 */
	private static final Map<OnCellClickListener, int[]> SHOWN = new WeakHashMap<OnCellClickListener, int[]>();

	private OnCellClickListener listener;
	private int year;
	private int month;// 1-12
	private int selectedDay;// 0 表示没有选中
	private int todayYear;
	private int todayMonth;
	private int todayDay;
	private Map<String, String> contents = new HashMap<String, String>();
	private boolean laidOut;

	private Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float cellWidth;
	private float cellHeight;
	private float downX;
	private float downY;
	private int touchSlop;

	public CalendarCard(Context context, OnCellClickListener listener) {
		super(context);
		this.listener = listener;
		Calendar c = Calendar.getInstance();
		todayYear = c.get(Calendar.YEAR);
		todayMonth = c.get(Calendar.MONTH) + 1;
		todayDay = c.get(Calendar.DAY_OF_MONTH);
		year = todayYear;
		month = todayMonth;
		selectedDay = todayDay;
		SHOWN.put(listener, new int[] { year, month });
		textPaint.setTextAlign(Paint.Align.CENTER);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setData(ArrayList<ServiceDay> days) {
		contents.clear();
		if (days != null) {
			for (ServiceDay day : days) {
				// Keys must be zero-padded year-month-day, the format contentOf and onDraw build,
				// or the day gets no dot or text. A repeated date keeps the last content.
				contents.put(day.getDate(), day.getContent());
			}
		}
		// 只有正在显示的那张卡片更新文字，其余卡片可能还停在别的月份
		if (isShownMonth() && selectedDay > 0) {
			listener.changeText(contentOf(selectedDay));
		}
		invalidate();
	}

	/** 下一个月 */
	public void rightSlide() {
		int[] shown = SHOWN.get(listener);
		// Month overflow carries into the year: month 12 of year Y becomes month 1 of year Y+1.
		shown[1]++;
		if (shown[1] > 12) {
			shown[1] = 1;
			shown[0]++;
		}
		showMonth(shown);
	}

	/** 上一个月 */
	public void leftSlide() {
		int[] shown = SHOWN.get(listener);
		shown[1]--;
		// The same carry runs downward: month 1 of year Y becomes month 12 of year Y-1.
		if (shown[1] < 1) {
			shown[1] = 12;
			shown[0]--;
		}
		showMonth(shown);
	}

	private void showMonth(int[] shown) {
		year = shown[0];
		month = shown[1];
		notifyMonth();
		invalidate();
	}

	/** 翻页时旁边的卡片：显示 card 的月份前后 offset 个月，不通知监听器 */
	public void showBeside(CalendarCard card, int offset) {
		Calendar c = Calendar.getInstance();
		c.clear();
		// Calendar is lenient by default, so an out-of-range month rolls over. For example, card
		// month 1 with offset -1 sets month index -1, which reads back as month 12 of the previous
		// year.
		c.set(card.year, card.month - 1 + offset, 1);
		year = c.get(Calendar.YEAR);
		month = c.get(Calendar.MONTH) + 1;
		// Only today's month keeps a selection; any other month shows none.
		selectedDay = year == todayYear && month == todayMonth ? todayDay : 0;
		invalidate();
	}

	/** 通知显示的月份；显示本月时选中今天并显示今天的事项 */
	private void notifyMonth() {
		listener.changeDate(new CustomDate(year, month, 1));
		if (year == todayYear && month == todayMonth) {
			selectedDay = todayDay;
			listener.changeText(contentOf(todayDay));
		} else {
			selectedDay = 0;
			listener.changeText("");
		}
	}

	private boolean isShownMonth() {
		int[] shown = SHOWN.get(listener);
		return shown[0] == year && shown[1] == month;
	}

	private String contentOf(int day) {
		String key = String.format(Locale.US, "%04d-%02d-%02d", year, month, day);
		// Days without an entry get NO_CONTENT rather than an empty string.
		return contents.containsKey(key) ? contents.get(key) : NO_CONTENT;
	}

	/** 本月1日是星期几（星期日为0） */
	private int firstColumn() {
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(year, month - 1, 1);
		// DAY_OF_WEEK counts Sunday as 1, so subtracting 1 gives a 0 to 6 column matching WEEK,
		// which starts on Sunday.
		return c.get(Calendar.DAY_OF_WEEK) - 1;
	}

	private int daysInMonth() {
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(year, month - 1, 1);
		return c.getActualMaximum(Calendar.DAY_OF_MONTH);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		cellWidth = w / 7f;
		// Seven rows give one header and six week rows, enough for any month. The last index is at
		// most 6 + 30 = 36, which lands in grid row 6.
		cellHeight = h / 7f;
		textPaint.setTextSize(Math.min(cellWidth, cellHeight) * 0.4f);
		// Only the first layout calls notifyMonth, and only on the card showing the shared month,
		// so the listener gets the starting month and today's text once.
		if (!laidOut) {
			laidOut = true;
			if (isShownMonth()) {
				notifyMonth();
			}
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Ascent is negative, so subtracting the mean of descent and ascent moves the baseline
		// down and centres the glyphs on the cell centre.
		float textOffset = (textPaint.descent() + textPaint.ascent()) / 2;
		float radius = Math.min(cellWidth, cellHeight) * 0.4f;
		textPaint.setColor(Color.parseColor("#666666"));
		for (int i = 0; i < 7; i++) {
			canvas.drawText(WEEK[i], cellWidth * i + cellWidth / 2, cellHeight / 2
					- textOffset, textPaint);
		}
		int first = firstColumn();
		int count = daysInMonth();
		for (int day = 1; day <= count; day++) {
			// For example, if the 1st falls in column 3, day 10 sits at index 12, which is column
			// 5 in grid row 2.
			int index = first + day - 1;
			float cx = cellWidth * (index % 7) + cellWidth / 2;
			float cy = cellHeight * (index / 7 + 1) + cellHeight / 2;
			boolean today = year == todayYear && month == todayMonth
					&& day == todayDay;
			textPaint.setColor(Color.parseColor("#333333"));
			if (today) {
				circlePaint.setStyle(Paint.Style.FILL);
				circlePaint.setColor(Color.parseColor("#2081D2"));
				canvas.drawCircle(cx, cy, radius, circlePaint);
				textPaint.setColor(Color.WHITE);
			} else if (day == selectedDay) {
				circlePaint.setStyle(Paint.Style.STROKE);
				circlePaint.setStrokeWidth(2);
				circlePaint.setColor(Color.parseColor("#2081D2"));
				canvas.drawCircle(cx, cy, radius, circlePaint);
			}
			canvas.drawText(String.valueOf(day), cx, cy - textOffset, textPaint);
			String key = String.format(Locale.US, "%04d-%02d-%02d", year, month, day);
			if (contents.containsKey(key)) {
				circlePaint.setStyle(Paint.Style.FILL);
				circlePaint.setColor(Color.parseColor("#FF8800"));
				canvas.drawCircle(cx, cy + radius * 0.75f, radius * 0.15f, circlePaint);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = event.getX();
			downY = event.getY();
			// Consuming DOWN is what lets the view receive the matching UP.
			return true;
		case MotionEvent.ACTION_UP:
			// A tap counts only if the finger moved less than the touch slop on both axes, and the
			// cell is taken from the down position. Larger moves are not handled here.
			if (Math.abs(event.getX() - downX) < touchSlop
					&& Math.abs(event.getY() - downY) < touchSlop) {
				clickCell((int) (downX / cellWidth), (int) (downY / cellHeight));
			}
			return true;
		}
		return super.onTouchEvent(event);
	}

	private void clickCell(int col, int row) {
		// Row 0 is the weekday header. A touch at the exact right edge would give column 7.
		if (row < 1 || col > 6) {
			return;
		}
		// This inverts the placement in onDraw: row 2, column 5 with the 1st in column 3 gives 7 +
		// 5 - 3 + 1 = 10. Cells before the 1st or past the last day fall outside 1 to daysInMonth
		// and are ignored.
		int day = (row - 1) * 7 + col - firstColumn() + 1;
		if (day < 1 || day > daysInMonth()) {
			return;
		}
		selectedDay = day;
		invalidate();
		// clickDate is sent before changeText, both after the redraw is requested.
		listener.clickDate(new CustomDate(year, month, day));
		listener.changeText(contentOf(day));
	}

	public interface OnCellClickListener {
		void clickDate(CustomDate date);

		void changeDate(CustomDate date);

		void changeText(String text);
	}
}
