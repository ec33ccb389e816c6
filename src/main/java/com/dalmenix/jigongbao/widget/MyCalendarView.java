/*
 * Draws a Sunday-first calendar of six weeks by seven days, marks days that have a matching
 * MonthAccountBean with a dot, and reports the tapped day as a Date. setDate, clickLeftMonth,
 * clickRightMonth and setUserAccountData change curDate or the record list and then invalidate.
 * Each onDraw calls calculateDate to rebuild the date grid and the current month's index bounds,
 * then paints the header, cells, dots and legend. The touch handlers map coordinates back to a
 * cell index and then to a date for OnItemClickListener. One Calendar instance is shared and reset
 * with setTime before each use, and Surface sizes and paints exist only after onMeasure and then
 * onLayout have run.
 */
package com.dalmenix.jigongbao.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.dalmenix.jigongbao.R;
import com.dalmenix.jigongbao.app.MyApplication;
import com.dalmenix.jigongbao.bean.MonthAccountBean;
import com.dalmenix.jigongbao.utils.ByTimeUtils;
import com.dalmenix.jigongbao.utils.Const;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * Registers itself as its own OnTouchListener in init, so taps arrive in onTouch.
 */
public class MyCalendarView extends View implements View.OnTouchListener {

    private static final String TAG = "anCalendar";

    /**
     * Shared by calculateDate, onDraw, the month-step methods and touch handling; each use begins
     * with setTime because every method leaves it on a different day.
     */
    private Calendar calendar;
    /**
     * Holds sizes and paints; the numbers are meaningful only after onMeasure sets width and
     * height and onLayout calls Surface.init.
     */
    private Surface surface;

    private OnItemClickListener onItemClickListener;
    private OnItemClickEndListener onItemClickEndListener;
    private Date fristDate;
    private Date secondDate;
    /**
     * Captured once in init; nothing else in the class reassigns it.
     */
    private Date today;
    /**
     * Any day inside the shown month; layout uses only its year and month, and month steps keep
     * its day of month as Calendar.add allows.
     */
    private Date curDate;
    /**
     * Date under the finger at ACTION_UP, cleared by onTouch after it is reported.
     */
    private Date downDate;
    /**
     * Cell index 0 to 41 worked out from the last touch position.
     */
    private int downIndex;
    /**
     * Cell pressed at ACTION_DOWN and drawn with a filled circle; -1 means none, and both move and
     * up reset it.
     */
    private int selectIndex = -1;
    //日历的第一天日期
    private Date showFirstDate;
    //日历的最后一天日期
    private Date showLastDate;
    //日历显示的当前月的第一天
    private int curStartIndex;
    //日历显示的当前月的最后一天
    private int curEndIndex;

    private Date selectedStartDate;
    private Date selectedEndDate;

    /**
     * Day numbers of the 6x7 grid in row order from the top-left Sunday; calculateDate refills
     * every slot before each draw.
     */
    private int[] date = new int[42];

    /**
     * Measured height, compared with the scroll offset in onScrollChanged.
     */
    private int mOffsetHeight;
    /**
     * Work records matched against grid days; setUserAccountData stores the list reference as
     * passed.
     */
    private ArrayList<MonthAccountBean> accountBeanArrayList = new ArrayList<MonthAccountBean>();
    /**
     * Chooses whether isShangBan reads getOvertime or getOver_cnt, and whether drawBottomCircle
     * adds hour labels.
     */
    private boolean isWorker;

    public MyCalendarView(Context context) {
        super(context);
        init();
    }

    public MyCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * isShangBan calls size() on this list for every cell, so it must not be null.
     */
    public void setUserAccountData(ArrayList<MonthAccountBean> accountBeanArrayList, boolean isWorker) {
        this.accountBeanArrayList = accountBeanArrayList;
        this.isWorker = isWorker;
        invalidate();
    }

    /**
     * Starts on today's month with both selection ends on today; density is stored now, but sizes
     * wait for layout.
     */
    private void init() {

        today = new Date();
        selectedEndDate = today;
        selectedStartDate = today;
        this.curDate = today;

        calendar = Calendar.getInstance();
        calendar.setTime(curDate);

        surface = new Surface();
        surface.density = getResources().getDisplayMetrics().density;

        setBackgroundColor(surface.bgColor);

        setOnTouchListener(this);
    }

    /**
     * Expects year then two-digit month as yyyyMM, moves the view to that month and returns its
     * label from getYearAndmonth, which reads curDate and so is ready before the redraw.
     */
    public String setDate(String days) {
        //解析年月
        long time = ByTimeUtils.timeParse("yyyyMM", days);

        this.curDate = new Date(time);
        String yearAndmonth = getYearAndmonth();
        invalidate();
        return yearAndmonth;
    }

    /**
     * Ignores the parent's specs: width is the screen width and height is 55% of the screen
     * height, e.g. a 1080x2000 screen gives 1080x1100.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        surface.width = getResources().getDisplayMetrics().widthPixels;
        surface.height = (int) (getResources().getDisplayMetrics().heightPixels * 0.55f);

        int width = MeasureSpec.makeMeasureSpec(surface.width, MeasureSpec.EXACTLY);
        int height = MeasureSpec.makeMeasureSpec(surface.height, MeasureSpec.EXACTLY);

        mOffsetHeight = surface.height;

        setMeasuredDimension(width, height);
        super.onMeasure(width, height);
    }

    /**
     * Rebuilds Surface sizes and paints only when the bounds change; every draw method depends on
     * them.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        Log.d(TAG, "[onLayout] changed:" + (changed ? "new size" : "not change") + " left:" + left + " top:" + top + " right:" + right + " bottom:" + bottom);
        if (changed) {
            surface.init();
        }
        super.onLayout(changed, left, top, right, bottom);
    }

    int startposition = -1;// 起始位置
    int endposition = -1;// 结束位置
    Canvas mCanvas;

    /**
     * Each pass recomputes the grid from curDate and then paints in layers, header, press circle,
     * today circle, numbers and dots, then legend, so later items sit on top.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        this.mCanvas = canvas;
        Log.d(TAG, "onDraw");

        // monthHeight is 0, so the week label baseline is three quarters of the way down the
        // header band.
        float weekTextY = surface.monthHeight
                + surface.weekHeight * 3 / 4;
        drawWeekBg(canvas);
        for (int i = 0; i < surface.weekText.length; i++) {
            // Centres each label in its column: with cellWidth 154 and a label 40 wide, column 2
            // starts at 308 + 57 = 365.
            float x = i * surface.cellWidth
                    + (surface.cellWidth - surface.weekPaint
                    .measureText(surface.weekText[i])) / 2;
            // Columns 0 and 6 are Sunday and Saturday and take the weekend colour.
            if (i == 0 || i == surface.weekText.length - 1) {
                surface.weekPaint.setColor(surface.weekendColor);
            } else {
                surface.weekPaint.setColor(surface.weekNormalColor);
            }
            canvas.drawText(surface.weekText[i], x, weekTextY, surface.weekPaint);
        }
        // Must run before the cell loop, which reads date, curStartIndex and curEndIndex from it.
        calculateDate();

        int todayIndex = -1;
        // Compares shown month and today's month as year-plus-zero-based-month strings; when they
        // are equal, today's cell is curStartIndex + day - 1, e.g. start 3 and the 10th gives 12.
        calendar.setTime(curDate);
        String monthText = "" + calendar.get(Calendar.YEAR) + calendar.get(Calendar.MONTH);
        calendar.setTime(today);
        String todayText = "" + calendar.get(Calendar.YEAR) + calendar.get(Calendar.MONTH);
        int n;//今天是当月的第n天
        if (monthText.equals(todayText)) {//显示的月跟今天的月一样
            n = calendar.get(Calendar.DAY_OF_MONTH);
            todayIndex = curStartIndex + n - 1;
        }

        // Drawn before the numbers so the pressed day's number stays visible on top.
        if (selectIndex != -1) {
            drawCurrentDateCellBg(canvas, selectIndex, surface.startTimePaint);
        }
        float[] buttomValueY = new float[2];
        // Days outside the month are greyed, today gets its own colour and circle, and then every
        // cell gets its number and, when a record matches, a dot.
        for (int i = 0; i < 42; i++) {
            int color = surface.textColor;

            boolean last = isLastMonth(i);
            boolean next = isNextMonth(i);

            if (last) {
                color = surface.borderColor;
            } else if (next) {
                color = surface.borderColor;
            }

            if (todayIndex != -1 && i == todayIndex) {
                color = surface.todayNumberColor;
                drawCurrentDateCellBg(canvas, i, surface.startTimePaint);
            }
            // Each call returns a fresh array; only cell 29 sets slot 0, so after cell 41 this
            // holds 0 there and the last row's baseline in slot 1.
            buttomValueY = drawCellText(canvas, i, date[i] + "", color);
            drawBottomCircle(canvas, i, date[i] + "", last, next);
        }
        // Touch handlers ignore taps at or below this last-row baseline.
        bottomY = buttomValueY[1];
        drawButtomValue(canvas, buttomValueY);
        //点击的背景
        if (onItemClickListener != null && startposition != -1)
            drawCellBg(canvas, downIndex, "", surface.startTimePaint);


        if (onItemClickEndListener != null && startposition != -1 && endposition != -1) {
            drawCellBg(canvas, start_index, "", surface.startTimePaint);
            drawCellBg(canvas, downIndex, "", surface.endTimePaint);
        }
        super.onDraw(canvas);
    }

    /**
     * Draws a divider half a cell below the last baseline, then one legend line a full row lower:
     * the unit note at the left and two coloured squares with labels at the right.
     */
    private void drawButtomValue(Canvas canvas, float[] buttomValueY) {
        surface.bottomValuePaint.setColor(getResources().getColor(R.color.gray_B3));
        canvas.drawLine(0, buttomValueY[1] + surface.cellWidth / 2 - 10, surface.width, buttomValueY[1] + surface.cellWidth / 2 - 10, surface.bottomValuePaint);
        String time = "1d=1个工 1h=1小时";
        surface.bottomValuePaint.setColor(getResources().getColor(R.color.main_blue));
        canvas.drawText(time, buttomValueY[0] + surface.cellWidth / 2, buttomValueY[1] + surface.cellHeight, surface.bottomValuePaint);
        //绘制上班 加班的小案例
        String total = "■上班 ■加班";
        String shangban = "■";
        // Right-aligns the legend: its left edge is the view width minus the whole legend's
        // measured width minus half a cell.
        float totalwith = surface.width - surface.bottomValuePaint.measureText(total) - surface.cellWidth / 2;
        canvas.drawText(shangban, totalwith, buttomValueY[1] + surface.cellHeight, surface.bottomValuePaint);
        String shangbanText = "上班";
        surface.bottomValuePaint.setColor(getResources().getColor(R.color.black));
        float x_left = totalwith + surface.bottomValuePaint.measureText(shangbanText) / 2;
        canvas.drawText(shangbanText, totalwith + surface.bottomValuePaint.measureText(shangbanText) / 2, buttomValueY[1] + surface.cellHeight, surface.bottomValuePaint);
        String hongdian = "■";
        surface.bottomValuePaint.setColor(getResources().getColor(R.color.gallery_red));
        // Each later piece is placed after the measured width of the pieces before it, counted
        // from x_left.
        canvas.drawText(hongdian, x_left + surface.bottomValuePaint.measureText(shangban + shangbanText), buttomValueY[1] + surface.cellHeight, surface.bottomValuePaint);
        String jiaban = "加班";
        canvas.drawText(jiaban, x_left + surface.bottomValuePaint.measureText(shangban + shangbanText + hongdian), buttomValueY[1] + surface.cellHeight, surface.bottomValuePaint);
    }

    float bottomY = 0f;

    /**
     * Puts a 5-pixel dot under a cell's number, in shangBanPaint for a plain workday and
     * jiaBanPaint for overtime, and for workers adds the count with an "h" 10 pixels right of it.
     */
    private void drawBottomCircle(Canvas canvas, int index, String dateValue, boolean last, boolean next) {
        int x = getXByIndex(index);
        int y = getYByIndex(index);
        float left = surface.cellWidth * (x - 1) + surface.borderWidth;
        float top = surface.monthHeight + surface.weekHeight
                + (y - 1) * surface.cellHeight + surface.borderWidth;
        float buttom_x = left + surface.cellWidth / 2;
        // Same dot position drawCellBg uses: 0.55 of a row plus 0.35 of a column below the cell
        // top.
        float buttom_y = top + surface.cellHeight * 0.55f + surface.cellWidth * 0.35f;
        int[] isShangBan = isShangBan(dateValue, last, next);
        if (isShangBan[0] == 0) {
            canvas.drawCircle(buttom_x, buttom_y, 5, surface.shangBanPaint);
        } else if (isShangBan[0] == 1) {
            canvas.drawCircle(buttom_x, buttom_y, 5, surface.jiaBanPaint);
            if (isWorker) {
                Paint hours = new Paint();
                hours.setColor(MyApplication.Companion.getInstance().getResources().getColor(R.color.gallery_red));
                hours.setTextSize(surface.jiaBanPaint.getTextSize() * 1.5f);//设置字体大小
                hours.setAntiAlias(true);
                String hourText = isShangBan[1] + "h";
                Rect rect = new Rect();
                hours.getTextBounds(hourText, 0, hourText.length(), rect);
                // Adding half the text's bound height to the dot's y roughly centres the label on
                // the dot.
                int textHeight = rect.height();
                //圆点右侧空出10个像素绘制
                canvas.drawText(hourText, buttom_x + 10, buttom_y + textHeight / 2, hours);
            }
        }
    }

    private boolean isJiaBan() {
        return false;
    }

    /**
     * 判断该日期是否有上班，返回类型（0上班，1加班，-1无）和加班数
     */
    private int[] isShangBan(String date, boolean last, boolean next) {
        // First match wins: each record's day is compared with the cell's yyyyMMdd, built from
        // curDate's yyyyMM, shifted by one for grey cells, plus the cell's number, and passed
        // through ByTimeUtils parse and format so both sides share the same form.
        int[] type = new int[]{-1, -1};
        for (int i = 0; i < accountBeanArrayList.size(); i++) {
            MonthAccountBean accountBean = accountBeanArrayList.get(i);
            String sbDate = accountBean.getDay();
            String value = ByTimeUtils.timeFormat("yyyyMM", curDate.getTime());
            if (last) {
                value = "" + (Integer.parseInt(value) - 1);
            }
            if (next) {
                value = "" + (Integer.parseInt(value) + 1);
            }
            String currentYMD = ByTimeUtils.timeFormat("yyyyMMdd", ByTimeUtils.timeParse("yyyyMMdd", value + date));
            Log.v(Const.Companion.getTAG_DEBUG(), date + "::data--->" + currentYMD);
            if (sbDate.equals(currentYMD)) {
                // Type 0 when the count is zero or less and 1 when it is positive; slot 1 gets the
                // count either way.
                if (isWorker) {
                    if (accountBean.getOvertime() <= 0) {
                        type[0] = 0;
                    } else {
                        type[0] = 1;
                    }
                    type[1] = accountBean.getOvertime();
                } else {
                    if (accountBean.getOver_cnt() <= 0) {
                        type[0] = 0;
                    } else {
                        type[0] = 1;
                    }
                    type[1] = accountBean.getOver_cnt();
                }
                break;
            }
        }
        return type;
    }

    /**
     * 绘制星期背景
     *
     * @param canvas
     */
    private void drawWeekBg(Canvas canvas) {
        // Fills the header band across the full width from the top edge down to weekHeight.
        Paint paint = new Paint();
        paint.setColor(MyApplication.Companion.getInstance().getResources().getColor(R.color.main_blue));
        canvas.drawRect(0, 0, surface.width, surface.weekHeight, paint);
    }


    /**
     * DAY_OF_WEEK of the 1st (Sunday 1 to Saturday 7), less one, gives its cell, except that
     * Sunday maps to 7 so a full row of the previous month leads; a month starting Wednesday (4)
     * puts day 1 at index 3.
     */
    private void calculateDate() {
        calendar.setTime(curDate);
        calendar.set(Calendar.DATE, 1);
        int day = calendar.get(Calendar.DAY_OF_WEEK);
        Log.d(Const.Companion.getTAG_DEBUG(), "day in week:" + day);
        int index_day = day;
        if (index_day == 1) {
            index_day = 8;
        }
        index_day--;
        curStartIndex = index_day;
        date[index_day] = 1;
        int n;//上个月的天数，倒序填充
        if (index_day > 0) {
            // Day 0 of this month is the previous month's last day, so n is its length, e.g. 29,
            // and cells 2, 1 and 0 then get 29, 28 and 27.
            calendar.set(Calendar.DATE, 0);
            n = calendar.get(Calendar.DAY_OF_MONTH);
            for (int i = index_day - 1; i >= 0; i--) {
                date[i] = n;
                n--;
            }
            // Moves to the previous-month day in cell 0, which becomes the first shown date.
            calendar.set(Calendar.DATE, date[0]);
        }
        showFirstDate = calendar.getTime();
        calendar.setTime(curDate);
        // Day 0 of next month is this month's last day, so length is this month's day count.
        calendar.add(Calendar.MONTH, 1);
        calendar.set(Calendar.DATE, 0);
        int length = calendar.get(Calendar.DAY_OF_MONTH);
        for (int i = 1; i < length; i++) {
            date[index_day + i] = i + 1;
        }
        // One past this month's last cell, i.e. the first next-month cell: start 3 with 31 days
        // gives 34, and cells 34 to 41 get 1 to 8; the most it reaches is 7 + 31 = 38.
        curEndIndex = index_day + length;
        for (int i = index_day + length; i < 42; i++) {
            date[i] = i - (index_day + length) + 1;
        }
        if (curEndIndex < 42) {
            // Steps from this month's last day into next month, so date[41] is applied to that
            // month.
            calendar.add(Calendar.DATE, 1);
        }
        calendar.set(Calendar.DATE, date[41]);
        showLastDate = calendar.getTime();
    }

    /**
     * Centres the number in its column with its baseline three quarters down its row, and returns
     * that baseline, plus the x position for cell 29 only.
     */
    private float[] drawCellText(Canvas canvas, int index, String text, int color) {
        float[] buttomValueY = new float[2];
        int x = getXByIndex(index), y = getYByIndex(index);
        float textHeight;
        surface.datePaint.setColor(color);
        textHeight = surface.monthHeight + surface.weekHeight
                + (y - 1) * surface.cellHeight
                + surface.cellHeight * 3 / 4;
        float textWidth = surface.cellWidth * (x - 1)
                + (surface.cellWidth - surface.datePaint.measureText(text)) / 2;
        canvas.drawText(text, textWidth, textHeight, surface.datePaint);
        //记录底部说明文字的起始横坐标
        if (index == 29)
            buttomValueY[0] = textWidth;
        buttomValueY[1] = textHeight;
        return buttomValueY;
    }

    //填充颜色
    private void drawCurrentDateCellBg(Canvas canvas, int index, Paint paint) {
        // Circle with radius 0.45 of a column, centred across the cell and 0.65 of a row down,
        // behind the number.
        int x = getXByIndex(index), y = getYByIndex(index);
        float left = surface.cellWidth * (x - 1) + surface.borderWidth;
        float top = surface.monthHeight + surface.weekHeight
                + (y - 1) * surface.cellHeight + surface.borderWidth;
        canvas.drawCircle(left + surface.cellWidth / 2, top + surface.cellHeight * 0.65f, surface.cellWidth * 0.45f, paint);
    }

    //填充颜色
    private void drawCellBg(Canvas canvas, int index, String text, Paint paint) {
        // Marks a cell with the same 5-pixel dot drawBottomCircle uses, always in shangBanPaint.
        int x = getXByIndex(index), y = getYByIndex(index);
        float left = surface.cellWidth * (x - 1) + surface.borderWidth;
        float top = surface.monthHeight + surface.weekHeight
                + (y - 1) * surface.cellHeight + surface.borderWidth;
        canvas.drawCircle(left + surface.cellWidth / 2, top + surface.cellHeight * 0.55f + surface.cellWidth * 0.35f, 5, surface.shangBanPaint);
    }

    /**
     * Marks every cell from selection start to end, searching the previous-month head, then the
     * current month, then the next-month tail; a missing start or end falls back to cell 0 or 41.
     */
    private void drawDownOrSelectedBg(Canvas canvas, Paint paint) {
        if (downDate != null) {
            drawCellBg(canvas, downIndex, "", paint);
        }
        // Nothing to mark when the selection lies entirely before the first shown date or after
        // the last one.
        if (selectedEndDate.before(showFirstDate)
                || selectedStartDate.after(showLastDate)) {
            return;
        }

        int[] selectedIndex = {-1, -1};// 开始与结束
        calendar.setTime(curDate);
        // head
        calendar.add(Calendar.MONTH, -1);
        findSelectedIndex(0, curStartIndex, calendar, selectedIndex);
        if (selectedIndex[1] == -1) {
            calendar.setTime(curDate);
            findSelectedIndex(curStartIndex, curEndIndex, calendar, selectedIndex);
        }
        if (selectedIndex[1] == -1) {
            calendar.setTime(curDate);
            calendar.add(Calendar.MONTH, 1);
            findSelectedIndex(curEndIndex, 42, calendar, selectedIndex);
        }
        if (selectedIndex[0] == -1) {
            selectedIndex[0] = 0;
        }
        if (selectedIndex[1] == -1) {
            selectedIndex[1] = 41;
        }
        for (int i = selectedIndex[0]; i <= selectedIndex[1]; i++) {
            drawCellBg(canvas, i, "", paint);
        }
    }

    /**
     * Sets each cell's day into c, whose month the caller chose, and compares whole timestamps, so
     * the time of day must match too; it stops once the end date is found.
     */
    private void findSelectedIndex(int start, int end, Calendar c,
                                   int[] selectedIndex) {
        for (int i = start; i < end; i++) {
            c.set(Calendar.DATE, date[i]);
            Date temp = c.getTime();
            if (temp.compareTo(selectedStartDate) == 0) {
                selectedIndex[0] = i;
            }
            if (temp.compareTo(selectedEndDate) == 0) {
                selectedIndex[1] = i;
                break;
            }
        }
    }

    public Date getSelectedStartDate() {
        return selectedStartDate;
    }

    public Date getSelectedEndDate() {
        return selectedEndDate;
    }

    //是否为前月的灰色部分
    private boolean isLastMonth(int i) {
        return i < curStartIndex;
    }

    //是否为后月的灰色部分
    private boolean isNextMonth(int i) {
        // curEndIndex is exclusive, so the cell at that index is already next month.
        return i >= curEndIndex;
    }

    /**
     * @param i
     * @return 返回处于日历中第几列
     */
    private int getXByIndex(int i) {
        // 1-based column; index 12 is column 6, and getYByIndex puts it in row 2.
        return i % 7 + 1;
    }

    /**
     * @param i
     * @return 返回处于日历中第几行
     */
    private int getYByIndex(int i) {
        return i / 7 + 1;
    }

    /**
     * @return 返回日历显示的年月信息
     */
    public String getYearAndmonth() {
        // MONTH is zero-based, which matches monthText's indexes directly.
        calendar.setTime(curDate);
        int y = calendar.get(Calendar.YEAR);

        int m = calendar.get(Calendar.MONTH);
        return y + "年" + surface.monthText[m];
    }

    /**
     * 点击按钮或者滑动后，left monthText调用
     **/
    public String clickLeftMonth() {
        // Calendar.add rolls the year, so January steps back to the previous December, and a 31st
        // becomes the last day of a shorter month.
        calendar.setTime(curDate);
        calendar.add(Calendar.MONTH, -1);
        curDate = calendar.getTime();
        invalidate();
        return getYearAndmonth();
    }

    public String clickRightMonth() {
        calendar.setTime(curDate);
        calendar.add(Calendar.MONTH, 1);
        curDate = calendar.getTime();
        invalidate();
        return getYearAndmonth();
    }

    /**
     * Maps a touch inside the grid to a cell: column m = floor(x / cellWidth) + 1, and row n is
     * found the same way from y below the header; x 320 with cellWidth 154 in row 2 gives index 9,
     * and grey cells resolve into the adjoining month.
     */
    private void setSelectedDateByCoor(float x, float y) {

        if (y > surface.monthHeight
                + surface.weekHeight && y < bottomY) {
            int m = (int) (Math.floor(x / surface.cellWidth) + 1);
            int n = (int) (Math.floor((y - (surface.monthHeight + surface.weekHeight)) / surface.cellHeight) + 1);
            downIndex = (n - 1) * 7 + m - 1;
            Log.d(TAG, "downIndex:" + downIndex);
            calendar.setTime(curDate);
            if (isLastMonth(downIndex)) {
                calendar.add(Calendar.MONTH, -1);
            } else if (isNextMonth(downIndex)) {
                calendar.add(Calendar.MONTH, 1);
            }
            // Keeps the array read inside its 42 slots.
            if (downIndex < date.length) {
                calendar.set(Calendar.DAY_OF_MONTH, date[downIndex]);
            }
            downDate = calendar.getTime();
        }
        Log.v(Const.Companion.getTAG_DEBUG(), "down date" + downDate);
        this.invalidate();
    }

    /**
     * Uses the same cell mapping as setSelectedDateByCoor but only records the index for the press
     * circle; a tap outside the grid leaves selectIndex as it was.
     */
    private void setSelectBg(float x, float y) {
        if (y > surface.monthHeight
                + surface.weekHeight && y < bottomY) {
            int m = (int) (Math.floor(x / surface.cellWidth) + 1);
            int n = (int) (Math.floor((y - (surface.monthHeight + surface.weekHeight)) / surface.cellHeight) + 1);
            selectIndex = (n - 1) * 7 + m - 1;
            this.invalidate();
        }
    }

    /**
     * Set once the scroll offset reaches 0 or the measured height; while it is set, the rest of
     * the gesture is cancelled here and the parent may intercept.
     */
    boolean mBottomFlag;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Each new gesture starts with the flag cleared.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            mBottomFlag = false;
        }
        if (mBottomFlag) {
            // Turning the remaining events into ACTION_CANCEL stops this view's handlers from
            // acting on them.
            ev.setAction(MotionEvent.ACTION_CANCEL);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean dealEvent = super.onTouchEvent(event);
        if (!mBottomFlag) {
            // Until the flag is set, asks the parent not to intercept, so the calendar keeps the
            // gesture.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return dealEvent;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // mOffsetHeight is the pixel height that onMeasure set.
        if (t == mOffsetHeight || t == 0) {
            getParent().requestDisallowInterceptTouchEvent(false);
            mBottomFlag = true;
        }
    }

    /**
     * DOWN shows the press circle and MOVE removes it; UP also removes it, resolves the tapped
     * date, sets both selection ends to it and notifies the listener, and every event is reported
     * as consumed.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                setSelectBg(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_MOVE:
                selectIndex = -1;
                this.invalidate();
                break;
            case MotionEvent.ACTION_UP:
                selectIndex = -1;
                setSelectedDateByCoor(event.getX(), event.getY());
                // downDate stays null when the up event lands outside the grid, so no callback
                // fires.
                if (downDate != null) {
                    selectedEndDate = downDate;// 选中结束日期
                    selectedStartDate = downDate;// 选中开始日期
                    if (onItemClickListener != null) {
                        onItemClickListener.OnItemClick(selectedStartDate);
                    }
                    downDate = null;
                    this.invalidate();
                }
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Layout numbers and paints shared by every draw method; colours are fixed here, while sizes
     * and paints come from init.
     */
    private class Surface {
        public int bgColor = Color.parseColor("#FFFFFF");
        private int textColor = Color.parseColor("#555555");
        private int weekNormalColor = Color.parseColor("#499BCB");
        private int weekendColor = Color.WHITE;
        private int btnColor = Color.parseColor("#666666");
        private int borderColor = Color.parseColor("#CCCCCC");
        public int todayNumberColor = Color.parseColor("#FE4081");
        public int cellDownColor = Color.parseColor("#99CCFF");
        public int cellSelectedColor = Color.parseColor("#99CCFF");
        /**
         * Sunday first, matching the column calculateDate gives the 1st.
         */
        public String[] weekText = {"日", "一", "二", "三", "四", "五", "六"};
        public String[] monthText = {"1月", "2月", "3月", "4月", "5月", "6月",
                "7月", "8月", "9月", "10月", "11月", "12月"};
        public int width;
        public int height;
        // title height
        public float monthHeight;
        // week title height
        public float weekHeight;
        public float cellHeight;
        // day date width
        public float cellWidth;
        public float density;
        public Paint borderPaint;
        public Paint monthChangeBtnPaint;
        public float borderWidth;
        public Paint bottomValuePaint;
        public Path boxPath;
        public Paint monthPaint;
        public Paint weekPaint;
        public Paint datePaint;
        public Paint shangBanPaint;
        public Paint jiaBanPaint;
        public Paint cellBgPaint;
        public Paint startTimePaint;
        public Paint endTimePaint;

        /**
         * Gives the header 0.65 of a seventh of the height and splits the rest into seven rows,
         * with the seventh left for the legend; height 1100 gives a header of about 102 and rows
         * of about 143, and width 1080 gives columns of about 154.
         */
        public void init() {
            float cell_height_size = height / 7.0f;
            weekHeight = (float) ((cell_height_size + cell_height_size * 0.3f) * 0.5);
            monthHeight = 0;
            cellHeight = (height - monthHeight - weekHeight) / 7;
            cellWidth = width / 7.0f;

            borderPaint = new Paint();
            borderPaint.setColor(borderColor);
            borderPaint.setStyle(Paint.Style.STROKE);
            // Half a density unit but at least 1 pixel: density 3 gives 1.5, and density 1.5 gives
            // 1.
            borderWidth = (float) (density * 0.5);
            if (borderWidth < 1.0f) {
                borderWidth = 1.0f;
            }
            borderPaint.setStrokeWidth(borderWidth);

            monthPaint = new Paint();
            monthPaint.setColor(textColor);
            monthPaint.setAntiAlias(true);
            float textSize = cellHeight * 0.4f;
            Log.d(TAG, "text size:" + textSize);
            monthPaint.setTextSize(textSize);
            monthPaint.setTypeface(Typeface.DEFAULT);

            weekPaint = new Paint();
            weekPaint.setColor(weekNormalColor);
            weekPaint.setAntiAlias(true);
            weekPaint.setTextSize(weekHeight * 0.6f);
            weekPaint.setTypeface(Typeface.DEFAULT);

            datePaint = new Paint();
            datePaint.setColor(textColor);
            datePaint.setAntiAlias(true);
            // Date text is 0.28 of a row, about 40 for a 143-pixel row.
            float date_text_size = cellHeight * 0.28f;
            datePaint.setTextSize(date_text_size);
            datePaint.setTypeface(Typeface.DEFAULT);

            shangBanPaint = new Paint();
            // Dot paints use half the date size; drawBottomCircle scales it by 1.5 for hour
            // labels.
            shangBanPaint.setTextSize(date_text_size / 2);
            shangBanPaint.setColor(MyApplication.Companion.getInstance().getResources().getColor(R.color.main_blue));

            jiaBanPaint = new Paint();
            jiaBanPaint.setTextSize(date_text_size / 2);
            jiaBanPaint.setColor(MyApplication.Companion.getInstance().getResources().getColor(R.color.gallery_red));

            //底部说明文字
            bottomValuePaint = new Paint();
            bottomValuePaint.setTextSize(date_text_size / 1.2f);
            bottomValuePaint.setAntiAlias(true);
            bottomValuePaint.setColor(MyApplication.Companion.getInstance().getResources().getColor(R.color.gray_B3));

            // Grid outline: the top edge, the line under the header, five inner row lines, and
            // vertical lines at columns 1 to 6.
            boxPath = new Path();
            boxPath.rLineTo(width, 0);
            boxPath.moveTo(0, monthHeight + weekHeight);
            boxPath.rLineTo(width, 0);
            for (int i = 1; i < 6; i++) {
                boxPath.moveTo(0, monthHeight + weekHeight
                        + i * cellHeight);
                boxPath.rLineTo(width, 0);
                boxPath.moveTo(i * cellWidth, monthHeight);
                boxPath.rLineTo(0, height - monthHeight);
            }
            boxPath.moveTo(6 * cellWidth, monthHeight);
            boxPath.rLineTo(0, height - monthHeight);

            monthChangeBtnPaint = new Paint();
            monthChangeBtnPaint.setAntiAlias(true);
            monthChangeBtnPaint.setStyle(Paint.Style.FILL_AND_STROKE);
            monthChangeBtnPaint.setColor(btnColor);

            cellBgPaint = new Paint();
            cellBgPaint.setAntiAlias(true);
            cellBgPaint.setStyle(Paint.Style.FILL);
            cellBgPaint.setColor(cellSelectedColor);

            // Used for both the today circle and the press circle.
            startTimePaint = new Paint();
            startTimePaint.setAntiAlias(true);
            startTimePaint.setStyle(Paint.Style.FILL);
            startTimePaint.setColor(Color.parseColor("#e5e5e5"));

            endTimePaint = new Paint();
            endTimePaint.setAntiAlias(true);
            endTimePaint.setStyle(Paint.Style.FILL);
            endTimePaint.setColor(0x806CBC3D);
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public void setOnItemClickEndListener(OnItemClickEndListener onItemClickEndListener) {
        this.onItemClickEndListener = onItemClickEndListener;
    }

    /**
     * Receives the single date resolved at ACTION_UP.
     */
    public interface OnItemClickListener {
        public void OnItemClick(Date startDate);
    }

    public interface OnItemClickEndListener {
        public void onItemEndClick(Date endDate);
    }

    int start_index = 0;
    int end_index = 0;
}
