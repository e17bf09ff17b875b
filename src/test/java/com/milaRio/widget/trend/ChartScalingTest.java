package com.milaRio.widget.trend;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.milaRio.activity.weight.TestUser;
import com.milaRio.model.dynamic.TrendPedometerEntiy;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ChartScalingTest {
    private static final int W = 700, H = 400;

    /** Step bars: the best day reaches the top unless the goal is higher; then the data keeps to the lower part (at least 80 %). */
    @Test
    public void stepBarsScaleToTheBestDayAndTheGoal() throws Exception {
        TestUser.signIn("13800000110", 170f, 1, "19900101");   // goal not set: 8000 steps
        BarChartElneria bars = new BarChartElneria(dataset(0, 1), renderer(), BarChartElneria.Type.DEFAULT, RuntimeEnvironment.getApplication());
        // One draw on a 700 × 400 bitmap with zero margins sets the plot to the whole bitmap, so
        // getScreenY maps values onto 0..400 px.
        bars.draw(new Canvas(Bitmap.createBitmap(W, H, Bitmap.Config.ARGB_8888)), 0, 0, W, H, new Paint());
        TrendPedometerEntiy days = new TrendPedometerEntiy();

        days.setDaysMax(10000);
        bars.setTrendPedometerEntiy(days, 6);
        // The best day (10000) is above the 8000 goal, so it reaches the top: 5000 lands at 200
        // px, 0 at 400 px.
        assertEquals(0, bars.getScreenY(10000), 0.5f);
        assertEquals(H / 2f, bars.getScreenY(5000), 0.5f);
        assertEquals(H, bars.getScreenY(0), 0.5f);

        days.setDaysMax(6000);   // below the goal: 6000/8000 = 75 %, raised to 80 %
        bars.setTrendPedometerEntiy(days, 6);
        // 6000 fills 80 % of 400 px, so it sits 80 px from the top; 3000 fills 40 %, so it sits at
        // 240 px.
        assertEquals(H * 0.2f, bars.getScreenY(6000), 0.5f);
        assertEquals(H * 0.6f, bars.getScreenY(3000), 0.5f);

        days.setMax_step(420000);   // a week above 210000 steps is drawn compressed, and has no goal
        bars.setTrendPedometerEntiy(days, 7);
        // The zipped week maximum reaches the top. 315000 (three quarters of it) is drawn at seven
        // eighths of the height, 50 px from the top.
        assertEquals(0, bars.getScreenY(com.milaRio.controller.WalkController.zipStep(420000, 7)), 0.5f);
        assertEquals(H / 8f, bars.getScreenY(com.milaRio.controller.WalkController.zipStep(315000, 7)), 0.5f);
    }

    /** Line charts map the y range onto the plot, top to bottom; without a range the line runs through the middle. */
    @Test
    public void linesMapTheirYRange() {
        XYMultipleSeriesRenderer renderer = renderer();
        LineChartElneria line = new LineChartElneria(dataset(60, 70), renderer);
        line.draw(new Canvas(Bitmap.createBitmap(W, H, Bitmap.Config.ARGB_8888)), 0, 0, W, H, new Paint());
        // With no range given, 65 (the middle of the data 60..70) is drawn at half the height.
        assertEquals(H / 2f, line.getScreenY(65), 0.5f);
        // The array is {x min, x max, y min, y max}.
        renderer.setRange(new double[]{0, 1, 60, 70});
        assertEquals(0, line.getScreenY(70), 0.5f);
        // 62.5 is 7.5 of 10 below the top value, so it lands at 300 px.
        assertEquals(H * 0.75f, line.getScreenY(62.5), 0.5f);
    }

    /** Swiping the step bars moves the middle of the screen (the chosen day) no further than the first and the last bar. */
    @Test
    public void swipesStopAtTheFirstAndLastBar() {
        XYMultipleSeriesRenderer renderer = renderer();
        // x -0.5..6.5 shows 7 bars, each centred on its index; only horizontal panning is on.
        renderer.setRange(new double[]{-0.5, 6.5, 0, 10});
        renderer.setPanEnabled(true, false);
        XYMultipleSeriesDataset data = dataset(1, 2, 3, 4, 5, 6, 7, 8, 9, 10);
        GraphicalViewElneria view = new GraphicalViewElneria(RuntimeEnvironment.getApplication(),
                new BarChartElneria(data, renderer, BarChartElneria.Type.DEFAULT, RuntimeEnvironment.getApplication()));
        new android.widget.FrameLayout(RuntimeEnvironment.getApplication()).addView(view);
        view.layout(0, 0, W, H);
        view.draw(new Canvas(Bitmap.createBitmap(W, H, Bitmap.Config.ARGB_8888)));
        swipe(view, 3 * W);   // far to the right: back to the oldest bar
        // The middle stops on bar 0 and the last bar 9, and the window keeps its width of 7 bars.
        assertEquals(0, (renderer.getXAxisMin() + renderer.getXAxisMax()) / 2, 1e-6);
        swipe(view, -3 * W);  // far to the left: on to the newest bar
        assertEquals(9, (renderer.getXAxisMin() + renderer.getXAxisMax()) / 2, 1e-6);
        assertEquals(7, renderer.getXAxisMax() - renderer.getXAxisMin(), 1e-6);
    }

    /**
     * Down at the centre, then ten moves of dx / 10 at 20 ms steps, then up at 220 ms.
     */
    private static void swipe(GraphicalViewElneria view, float dx) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, W / 2f, H / 2f, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, W / 2f + dx * i / 10, H / 2f, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 220, MotionEvent.ACTION_UP, W / 2f + dx, H / 2f, 0));
    }

    /**
     * Each value's x is its index, so bar i is centred on x = i.
     */
    private static XYMultipleSeriesDataset dataset(double... values) {
        XYSeries series = new XYSeries("");
        for (int i = 0; i < values.length; i++) {
            series.add(i, values[i]);
        }
        XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
        dataset.addSeries(series);
        return dataset;
    }

    private static XYMultipleSeriesRenderer renderer() {
        XYMultipleSeriesRenderer renderer = new XYMultipleSeriesRenderer();
        renderer.addSeriesRenderer(new XYSeriesRenderer());
        renderer.setMargins(new int[]{0, 0, 0, 0});
        return renderer;
    }
}
