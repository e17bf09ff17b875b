/*
 * Draws a horizontal range bar split into coloured segments for one body-composition measurement,
 * with a face bitmap marking where the reading falls. A caller first passes a ReportEntity to
 * setColorAndBorderArray or setBmiArray. That call stores the measurement kind in type and fills
 * the shared arrays: segment colours, divider positions as fractions of the width, values above
 * the dividers, labels under the segments, and the face bitmap with its percent position. onDraw
 * then reads the view size and dispatches on type to one draw method, which lays the bar out from
 * those arrays and ends by calling drawFace. Neither setter calls invalidate, so new data shows up
 * on the view's next draw pass.
 */
package com.milaRio.widget.dynamic;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.Shader;
import android.graphics.Shader.TileMode;
import android.util.AttributeSet;
import android.view.View;

import com.milaRio.R;
import com.milaRio.app.ElneriaApplication;
import com.milaRio.model.dynamic.ComponentBodyTypeEnum;
import com.milaRio.model.dynamic.ReportEntity;
import com.milaRio.model.weight.BodyCompositionSectionGlobal;
import com.milaRio.utils.AppUtil;
import com.milaRio.utils.ModUtils;
import com.milaRio.utils.NumUtils;

/**
 * @ClassName: WeightHengTiao
 * @Description: 动态身体构成 控件
 */
public class WeightHengTiao extends View{
	/**
	 * Application object whose getUserId_2 and getRole_id values go to
	 * NumUtils.changeWeightUnitFloat when the BONE and WEIGHT divider values are built.
	 */
	private ElneriaApplication app;
	/**
	 * Kept for string lookups and for decoding the face bitmap from resources in the setters.
	 */
	private Context context;
	/**
	 * Paint for the bar itself; its stroke width sets the bar thickness, and its colour or shader
	 * is replaced before each segment is drawn.
	 */
	private Paint hengtiaoPaint;
	/**
	 * Gap on each side of a divider: a segment ending at a divider stops this far short of it, and
	 * the next starts this far past it, which leaves room for the dashed line.
	 */
	private int padding;
	/**
	 * Vertical position of the bar's centre line; dividers, text and the face are all placed
	 * relative to it.
	 */
	private int topPadding;
	/**
	 * Half the height of each dashed divider, which runs from topPadding minus this value to
	 * topPadding plus it.
	 */
	private int xuxianPadding;
	/**
	 * Gap between the lower end of a divider and the baseline of the labels under the bar.
	 */
	private int textPadding;
	/**
	 * Gap between the upper end of a divider and the baseline of the values above it.
	 */
	private int textTopPadding;
	/**
	 * Grey stroke paint for the dashed dividers; each draw method gives it a fresh DashPathEffect
	 * before drawing a divider.
	 */
	private Paint xuxianPaint;
	/**
	 * Text paint for the values above the dividers; its text size feeds the measureText calls that
	 * centre them.
	 */
	private Paint topPaint;
	/**
	 * Text paint for the labels under the segments, set up the same way as topPaint.
	 */
	private Paint bottomPaint;
	/**
	 * Paint for the face bitmap; only anti-aliasing is set on it.
	 */
	private Paint facePaint;// 表情
	// 总宽度
	private int width;
	private int height;
	// 各段长度比例数组
	private float[] borderArray;
	// 各段颜色数组
	private String[] colorArray;
	// 各段虚线 上面 文字内容数组
	private String[] topArray;
	// 各段虚线 下面 文字内容数组
	private String[] bottomArray;
	// 类型个数
	private int[] textArray;

	/**
	 * Decoded from faceId by whichever setter ran last; drawFace uses its width to clamp it at the
	 * edges and its height to centre it on the bar.
	 */
	private Bitmap faceBitmap;

	// 表情 百分比
	private float facePercent;

	// 表情 id
	private int faceId;

	// 肌肉质量每段占总长度的百分比
	private float[] muscleQualityPercentArray;
	/**
	 * Measurement kind that onDraw dispatches on. setColorAndBorderArray stores the
	 * ComponentBodyTypeEnum index here and setBmiArray stores 9. The default of 0 matches no
	 * branch, so nothing is drawn until a setter has run.
	 */
	private int type;
	/**
	 * 横条宽度
	 */
	private float strokeWidth;
	/**
	 * Builds every Paint once and converts the spacings with ModUtils.dip2px. The text baselines
	 * used later follow from these values: labels under the bar sit at 25 + 12 + 12 = 49 and
	 * values above it at 25 − 12 − 5 = 8, in the units passed to dip2px.
	 */
	public WeightHengTiao(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		app = AppUtil.getApp(context);
		hengtiaoPaint = new Paint();
		hengtiaoPaint.setAntiAlias(true);
		hengtiaoPaint.setStrokeWidth(ModUtils.dip2px(context, 4));
		padding = ModUtils.dip2px(context, 5);
		topPadding = ModUtils.dip2px(context, 25);
		xuxianPadding = ModUtils.dip2px(context, 12);// 虚线上下宽度
		textPadding = ModUtils.dip2px(context, 12);// 文字距离横线距离
		textTopPadding = ModUtils.dip2px(context, 5);// 文字距离虚线距离
		xuxianPaint = new Paint();
		xuxianPaint.setAntiAlias(true);
		xuxianPaint.setColor(Color.parseColor("#a2a5a5"));
		xuxianPaint.setStrokeWidth(ModUtils.dip2px(context, 1));
		xuxianPaint.setStyle(Paint.Style.STROKE);
		topPaint = new Paint();
		topPaint.setAntiAlias(true);
		topPaint.setColor(Color.parseColor("#a2a5a5"));
		topPaint.setStrokeWidth(ModUtils.dip2px(context, 1));
		topPaint.setTextSize(ModUtils.dip2px(context, 10));
		bottomPaint = new Paint();
		bottomPaint.setAntiAlias(true);
		bottomPaint.setColor(Color.parseColor("#a2a5a5"));
		bottomPaint.setStrokeWidth(ModUtils.dip2px(context, 1));
		bottomPaint.setTextSize(ModUtils.dip2px(context, 10));
		facePaint = new Paint();
		facePaint.setAntiAlias(true);
	}

	/**
	 * Fills all drawing state from a ReportEntity according to its body type. Each case sets the
	 * colours, divider fractions, values above the dividers, labels under the segments, and the
	 * face. For the segmented kinds the draw methods index colorArray and bottomArray per segment
	 * and borderArray and topArray per divider. PROTEIN, for example, gets three colours, dividers
	 * at 1/4 and 3/4, two region values and three labels.
	 */
	public void setColorAndBorderArray(ReportEntity entity) {
		// The same enum lookup drives the switch below; only the stored index is read later, by
		// onDraw.
		type = ComponentBodyTypeEnum.getEmnuByIndex(entity.GetBodyType()).getIndex();
		switch (ComponentBodyTypeEnum.getEmnuByIndex(entity.GetBodyType())) {
			case BMR:// 基础代谢
				this.colorArray = new String[]{"#FA534B", "#60D473"};
				this.borderArray = new float[]{1f / 2};
				// One divider at half width, labelled with GetNum2 truncated to an int plus "
				// Kcal", so 1523.8 becomes "1523 Kcal".
				this.topArray = new String[]{(int)entity.GetNum2() + " Kcal"};
				// Three bottom labels for two segments; drawBmr puts the middle one at the centre
				// of the whole bar.
				this.bottomArray = new String[]{context.getString(R.string.latin_piandi),
						context.getString(R.string.latin_baiozhun),
						context.getString(R.string.state_high)};
				// Every case resolves the face image from the entity's anchor flag, decodes it,
				// and takes the state percent that drawFace turns into an x position.
				faceId = BodyCompositionSectionGlobal.getBiaoQingImage(entity.GetAncherImageFlag());
				faceBitmap = BitmapFactory.decodeResource(context.getResources(), faceId);
				facePercent = entity.GetStatePersent();
				break;
			case PROTEIN:// 蛋白质
				this.colorArray = new String[]{"#FA534B", "#60D473", "#3EC154"};
				this.borderArray = new float[]{1f / 4, 3f / 4};
				// Region values 0 and 1 become the two divider values, rounded by
				// NumUtils.roundValue with a percent sign appended.
				topArray = new String[]{NumUtils.roundValue(entity.GetRegionArray()[0]) + "%", NumUtils.roundValue(entity.GetRegionArray()[1]) + "%"};
				this.bottomArray = new String[]{context.getString(BodyCompositionSectionGlobal.PROTEIN[0]),
						context.getString(BodyCompositionSectionGlobal.PROTEIN[1]),
						context.getString(BodyCompositionSectionGlobal.PROTEIN[2])};
				faceId = BodyCompositionSectionGlobal.getBiaoQingImage(entity.GetAncherImageFlag());
				faceBitmap = BitmapFactory.decodeResource(context.getResources(), faceId);
				facePercent = entity.GetStatePersent();
				break;
			case BONE:// 骨骼
				this.colorArray = new String[]{"#FA534B", "#60D473", "#3EC154"};
				this.borderArray = new float[]{1f / 4, 3f / 4};
				// Divider values are formatted by NumUtils.changeWeightUnitFloat with the app's
				// user and role ids rather than given a fixed suffix.
				topArray = new String[]{NumUtils.changeWeightUnitFloat(context, entity.GetRegionArray()[0], app.getUserId_2(), app.getRole_id()),
						NumUtils.changeWeightUnitFloat(context, entity.GetRegionArray()[1], app.getUserId_2(), app.getRole_id())};
				this.bottomArray = new String[]{context.getString(BodyCompositionSectionGlobal.BONE[0]),
						context.getString(BodyCompositionSectionGlobal.BONE[1]),
						context.getString(BodyCompositionSectionGlobal.BONE[2])};
				faceId = BodyCompositionSectionGlobal.getBiaoQingImage(entity.GetAncherImageFlag());
				faceBitmap = BitmapFactory.decodeResource(context.getResources(), faceId);
				facePercent = entity.GetStatePersent();
				break;
			case WEIGHT:// 体重
				// Same layout as BONE with its own colour set, read by drawWeight.
				this.colorArray = new String[]{"#FBA755", "#60D473", "#FF2525"};
				this.borderArray = new float[]{1f / 4, 3f / 4};
				topArray = new String[]{NumUtils.changeWeightUnitFloat(context, entity.GetRegionArray()[0], app.getUserId_2(), app.getRole_id()),
						NumUtils.changeWeightUnitFloat(context, entity.GetRegionArray()[1], app.getUserId_2(), app.getRole_id())};
				this.bottomArray = new String[]{context.getString(BodyCompositionSectionGlobal.WEIGHT[0]),
						context.getString(BodyCompositionSectionGlobal.WEIGHT[1]),
						context.getString(BodyCompositionSectionGlobal.WEIGHT[2])};
				faceId = BodyCompositionSectionGlobal.getBiaoQingImage(entity.GetAncherImageFlag());
				faceBitmap = BitmapFactory.decodeResource(context.getResources(), faceId);
				facePercent = entity.GetStatePersent();
				break;
			case FAT:// 脂肪
				this.colorArray = new String[]{"#AEFAEE", "#8FFCC7", "#60D473", "#FA534B", "#FF2525"};
				// Five equal segments with dividers at fifths; the divider values come from region
				// entries 1 to 4, so entry 0 is not shown.
				this.borderArray = new float[]{1f / 5, 2f / 5, 3f / 5, 4f / 5};
				topArray = new String[]{
						NumUtils.roundValue(entity.GetRegionArray()[1]) + "%",
						NumUtils.roundValue(entity.GetRegionArray()[2]) + "%",
						NumUtils.roundValue(entity.GetRegionArray()[3]) + "%",
						NumUtils.roundValue(entity.GetRegionArray()[4]) + "%"};
				this.bottomArray = new String[]{
						context.getString(BodyCompositionSectionGlobal.FAT[0]),
						context.getString(BodyCompositionSectionGlobal.FAT[1]),
						context.getString(BodyCompositionSectionGlobal.FAT[2]),
						context.getString(BodyCompositionSectionGlobal.FAT[3]),
						context.getString(BodyCompositionSectionGlobal.FAT[4])};
				faceId = BodyCompositionSectionGlobal.getBiaoQingImage(entity.GetAncherImageFlag());
				faceBitmap = BitmapFactory.decodeResource(context.getResources(), faceId);
				facePercent = entity.GetStatePersent();
				break;

			case MUSCLE:// 肌肉
				this.colorArray = new String[]{"#FBA755", "#60D473", "#3EC154"};
				this.borderArray = new float[]{1f / 4, 3f / 4};
				topArray = new String[]{NumUtils.roundValue(entity.GetRegionArray()[0]) + "%", NumUtils.roundValue(entity.GetRegionArray()[1]) + "%"};
				this.bottomArray = new String[]{
						context.getString(BodyCompositionSectionGlobal.MUSCLE[0]),
						context.getString(BodyCompositionSectionGlobal.MUSCLE[1]),
						context.getString(BodyCompositionSectionGlobal.MUSCLE[2])};
				faceId = BodyCompositionSectionGlobal.getBiaoQingImage(entity.GetAncherImageFlag());
				faceBitmap = BitmapFactory.decodeResource(context.getResources(), faceId);
				facePercent = entity.GetStatePersent();
				break;
			case WATER:// 水份
				this.colorArray = new String[]{"#FA534B", "#60D473", "#3EC154"};
				this.borderArray = new float[]{1f / 4, 3f / 4};
				// Divider values are rounded with no unit or percent sign appended.
				topArray = new String[]{NumUtils.roundValue(entity.GetRegionArray()[0]), NumUtils.roundValue(entity.GetRegionArray()[1])};
				this.bottomArray = new String[]{
						context.getString(BodyCompositionSectionGlobal.WATER[0]),
						context.getString(BodyCompositionSectionGlobal.WATER[1]),
						context.getString(BodyCompositionSectionGlobal.WATER[2])};
				faceId = BodyCompositionSectionGlobal.getBiaoQingImage(entity.GetAncherImageFlag());
				faceBitmap = BitmapFactory.decodeResource(context.getResources(), faceId);
				facePercent = entity.GetStatePersent();
				break;
			case INFAT:// 内脏脂肪
				this.colorArray = new String[]{"#60D473", "#FBA755", "#FA534B"};
				// Unequal segments: the first covers 38% of the width, the second 38% to 86%, and
				// the last the remaining 14%.
				this.borderArray = new float[]{38f / 100, 86f / 100};
				topArray = new String[]{""
						+ NumUtils.roundValue(entity.GetRegionArray()[0]),
						""
								+ NumUtils.roundValue(entity.GetRegionArray()[1])};
				this.bottomArray = new String[]{
						context.getString(BodyCompositionSectionGlobal.INFAT[0]),
						context.getString(BodyCompositionSectionGlobal.INFAT[1]),
						context.getString(BodyCompositionSectionGlobal.INFAT[2])};
				faceId = BodyCompositionSectionGlobal.getBiaoQingImage(entity.GetAncherImageFlag());
				faceBitmap = BitmapFactory.decodeResource(context.getResources(), faceId);
				facePercent = entity.GetStatePersent();
				break;
			case MUSCLEQUALITY:// 肌肉质量
				this.colorArray = new String[]{"#AEFAEE", "#8FFCC7", "#60D473", "#FA534B", "#FF2525"};
				// Four boundary fractions; drawMuscleQuality draws the five segments between them
				// with no gaps.
				this.borderArray = new float[]{0.064f, 0.298f, 0.532f, 0.766f};// 四个刻度点占总数百分之
				// x fractions where drawMuscleQuality centres the first three bottom labels. They
				// fall in the second, third and fourth segments (0.0895 lies between 0.064 and
				// 0.298), and the fourth label is right-aligned in the last, so the first segment
				// has no label under it.
				this.muscleQualityPercentArray = new float[]{0.0895f, 0.382f, 0.6716f};// 各段占总数的百分比
				// Five values above the bar: the first four are centred on the boundaries and the
				// fifth is right-aligned at the end of the bar.
				topArray = new String[]{
						"" + NumUtils.roundValue(entity.GetRegionArray()[0]),
						"" + NumUtils.roundValue(entity.GetRegionArray()[1]),
						"" + NumUtils.roundValue(entity.GetRegionArray()[2]),
						"" + NumUtils.roundValue(entity.GetRegionArray()[3]),
						"" + NumUtils.roundValue(entity.GetRegionArray()[4])};
				this.bottomArray = new String[]{
						context.getString(BodyCompositionSectionGlobal.MUSCLEQUALITY[0]),
						context.getString(BodyCompositionSectionGlobal.MUSCLEQUALITY[1]),
						context.getString(BodyCompositionSectionGlobal.MUSCLEQUALITY[2]),
						context.getString(BodyCompositionSectionGlobal.MUSCLEQUALITY[3])};
				faceId = BodyCompositionSectionGlobal.getBiaoQingImage(entity.GetAncherImageFlag());
				faceBitmap = BitmapFactory.decodeResource(context.getResources(), faceId);
				facePercent = entity.GetStatePersent();
				break;
			case BABYWEIGHT:// 体重
				// Marks at 3%, 50% and 97% of the width; drawBabyRecord uses them only to place
				// the three bottom labels and draws no dividers or top values.
				this.borderArray = new float[]{3f / 100, 50f / 100, 97f / 100};
				// Region values are cast to int, which truncates toward zero, so 49.9 shows as
				// "49%".
				bottomArray = new String[]{
						((int) entity.GetRegionArray()[0]) + "%",
						((int) entity.GetRegionArray()[1]) + "%",
						((int) entity.GetRegionArray()[2]) + "%"
				};
				faceId = BodyCompositionSectionGlobal.getBiaoQingImage(entity.GetAncherImageFlag());
				faceBitmap = BitmapFactory.decodeResource(context.getResources(), faceId);
				facePercent = entity.GetStatePersent();
				break;
			case BABYHEIGHT:// 身高
				this.borderArray = new float[]{3f / 100, 50f / 100, 97f / 100};
				bottomArray = new String[]{
						((int) entity.GetRegionArray()[0]) + "%",
						((int) entity.GetRegionArray()[1]) + "%",
						((int) entity.GetRegionArray()[2]) + "%"
				};
				faceId = BodyCompositionSectionGlobal.getBiaoQingImage(entity.GetAncherImageFlag());
				faceBitmap = BitmapFactory.decodeResource(context.getResources(), faceId);
				facePercent = entity.GetStatePersent();
				break;
			case BABYHEAD:// 头围
				this.borderArray = new float[]{3f / 100, 50f / 100, 97f / 100};
				bottomArray = new String[]{
						((int) entity.GetRegionArray()[0]) + "%",
						((int) entity.GetRegionArray()[1]) + "%",
						((int) entity.GetRegionArray()[2]) + "%"
				};
				faceId = BodyCompositionSectionGlobal.getBiaoQingImage(entity.GetAncherImageFlag());
				faceBitmap = BitmapFactory.decodeResource(context.getResources(), faceId);
				facePercent = entity.GetStatePersent();
				break;
		}
	}


	/**
	 * Fills the drawing state for a BMI reading and sets type to 9, the value onDraw routes to
	 * drawBmi. The bar gets four segments with dividers at quarters, three rounded region values
	 * above the dividers, and four labels from BodyCompositionSectionGlobal.BMI below.
	 */
	public void setBmiArray(ReportEntity entity) {
		type = 9;
		this.colorArray = new String[]{"#8FFCC7", "#60D473", "#FA534B", "#FF2525"};
		this.borderArray = new float[]{1f / 4, 2f / 4, 3f / 4};
		topArray = new String[]{
				"" + NumUtils.roundValue(entity.GetRegionArray()[0]),
				"" + NumUtils.roundValue(entity.GetRegionArray()[1]),
				"" + NumUtils.roundValue(entity.GetRegionArray()[2])};
		this.bottomArray = new String[]{
				context.getString(BodyCompositionSectionGlobal.BMI[0]),
				context.getString(BodyCompositionSectionGlobal.BMI[1]),
				context.getString(BodyCompositionSectionGlobal.BMI[2]),
				context.getString(BodyCompositionSectionGlobal.BMI[3])};
		// An anchor flag of 7 is mapped to 6 before the image lookup; every other flag is passed
		// through unchanged.
		int anInt = entity.GetAncherImageFlag() == 7 ? 6 : entity.GetAncherImageFlag();
		faceId = BodyCompositionSectionGlobal.getBiaoQingImage(anInt);
		faceBitmap = BitmapFactory.decodeResource(context.getResources(), faceId);
		facePercent = entity.GetStatePersent();
	}

	/**
	 * Refreshes the cached size, clears any shader, and calls the draw method for the current
	 * type; types 12, 13 and 14 share drawBabyRecord, and any other value draws nothing.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Read on every draw so that all x positions follow the size the view has at that moment.
		width = getWidth();
		height = getHeight();
		// drawMuscleQuality and drawBabyRecord leave a gradient shader on hengtiaoPaint. A shader
		// takes precedence over the paint colour, so without this reset the solid colours set by
		// the other draw methods would not show.
		hengtiaoPaint.setShader(null);
		 if (type == 1) { // 肌肉
			drawMuscle(canvas);
		} else if (type == 2) { // 脂肪
			drawFat(canvas);
		} else if (type == 3) { // 骨骼
			drawBone(canvas);
		} else if (type == 4) { // 体重
			drawWeight(canvas);
		} else if (type == 5) { // 内脏脂肪
			drawInfat(canvas);
		} else if (type == 6) { // 水份
			drawWater(canvas);
		} else if (type == 7) { // 蛋白质
			drawProtein(canvas);
		} else if (type == 8) { // 基础代谢
			drawBmr(canvas);
		} else if (type == 9) { // BMI
			drawBmi(canvas);
		} else if (type == 11) { // 肌肉质量
			drawMuscleQuality(canvas);
		} else if(type == 12) {
		    drawBabyRecord(canvas);
		} else if(type == 13) {
		    drawBabyRecord(canvas);
		} else if(type == 14) {
		    drawBabyRecord(canvas);
		}
	}

	/**
	 * 画肌肉 4个点 3各区域
	 *
	 */
	private void drawMuscle(Canvas canvas) {
		// Three-segment layout. Each segment runs from the previous divider plus padding to the
		// next divider minus padding; the first starts at 0 and the last ends at width. With width
		// 1000, padding 10 and dividers at 0.25 and 0.75, the segments are 0–240, 260–740 and
		// 760–1000, and the dashed dividers sit at x 250 and 750.
		hengtiaoPaint.setColor(Color.parseColor(colorArray[0]));
		canvas.drawLine(0, topPadding, width * borderArray[0] - padding,
				topPadding, hengtiaoPaint);
		// Centres the first label on the drawn first segment: x = (250 − 10 − textWidth) / 2 in
		// the example, so a 60 px label starts at 90 and is centred on 120.
		canvas.drawText(
				bottomArray[0],
				(width * borderArray[0] - padding - bottomPaint
						.measureText(bottomArray[0])) / 2,
				topPadding + xuxianPadding + textPadding, bottomPaint);
		Path path = new Path();
		// The dashed divider spans xuxianPadding above and below the bar's centre line.
		path.moveTo(width * borderArray[0], topPadding - xuxianPadding);
		path.lineTo(width * borderArray[0], topPadding + xuxianPadding);
		// Dash pattern of 5 on, 5 off with phase 1; a new effect is set on the shared xuxianPaint
		// before each divider.
		PathEffect effects = new DashPathEffect(
				new float[]{5, 5, 5, 5}, 1);
		xuxianPaint.setPathEffect(effects);
		canvas.drawPath(path, xuxianPaint);
		// Centres the value on the divider by subtracting half its measured width; its baseline
		// sits textTopPadding above the divider's upper end.
		canvas.drawText(topArray[0], width * borderArray[0] - topPaint.measureText(topArray[0])
				/ 2, topPadding - xuxianPadding - textTopPadding, topPaint);

		hengtiaoPaint.setColor(Color.parseColor(colorArray[1]));
		canvas.drawLine(width * borderArray[0] + padding, topPadding, width
				* borderArray[1] - padding, topPadding, hengtiaoPaint);
		// Centred in the full span between the two dividers (250 to 750 in the example); the gaps
		// are equal on both sides, so this is also the centre of the drawn segment 260–740.
		canvas.drawText(
				bottomArray[1],
				width * borderArray[0]
						+ (width * borderArray[1]
								- width * borderArray[0] - bottomPaint
									.measureText(bottomArray[1])) / 2,
				topPadding + xuxianPadding + textPadding, bottomPaint);
		Path path2 = new Path();
		path2.moveTo(width * borderArray[1], topPadding - xuxianPadding);
		path2.lineTo(width * borderArray[1], topPadding + xuxianPadding);
		PathEffect effects2 = new DashPathEffect(
				new float[]{5, 5, 5, 5}, 1);
		xuxianPaint.setPathEffect(effects2);
		canvas.drawPath(path2, xuxianPaint);
		canvas.drawText(topArray[1], width * borderArray[1] - topPaint.measureText(topArray[1])
				/ 2, topPadding - xuxianPadding - textTopPadding, topPaint);

		// Adding padding to the remaining width moves the centre onto the drawn last segment: 750
		// + (1000 − 750 + 10 − textWidth) / 2 centres the label on 880, the middle of 760–1000.
		canvas.drawText(
				bottomArray[2],
				width * borderArray[1]
						+ (width - width * borderArray[1] + padding - bottomPaint
						.measureText(bottomArray[2])) / 2,
				topPadding + xuxianPadding + textPadding, bottomPaint);
		hengtiaoPaint.setColor(Color.parseColor(colorArray[2]));
		canvas.drawLine(width * borderArray[1] + padding, topPadding, width,
				topPadding, hengtiaoPaint);

		// The face is drawn last so it lies on top of the bar and dividers.
		drawFace(canvas);
	}

	/**
	 * 画脂肪 6个点 5各区域
	 *
	 */
	private void drawFat(Canvas canvas) {
		// Five-segment form of the drawMuscle layout with four dividers. With width 1000 and
		// padding 10 the segments are 0–190, 210–390, 410–590, 610–790 and 810–1000, and each
		// divider at 200, 400, 600 and 800 carries one topArray value.
		hengtiaoPaint.setColor(Color.parseColor(colorArray[0]));
		canvas.drawLine(0, topPadding, width * borderArray[0] - padding,
				topPadding, hengtiaoPaint);
		canvas.drawText(
				bottomArray[0],
				(width * borderArray[0] - padding - bottomPaint
						.measureText(bottomArray[0])) / 2,
				topPadding + xuxianPadding + textPadding, bottomPaint);
		Path path = new Path();
		path.moveTo(width * borderArray[0], topPadding - xuxianPadding);
		path.lineTo(width * borderArray[0], topPadding + xuxianPadding);
		PathEffect effects = new DashPathEffect(
				new float[]{5, 5, 5, 5}, 1);
		xuxianPaint.setPathEffect(effects);
		canvas.drawPath(path, xuxianPaint);
		canvas.drawText(topArray[0], width * borderArray[0] - topPaint.measureText(topArray[0])
				/ 2, topPadding - xuxianPadding - textTopPadding, topPaint);

		hengtiaoPaint.setColor(Color.parseColor(colorArray[1]));
		canvas.drawLine(width * borderArray[0] + padding, topPadding, width
				* borderArray[1] - padding, topPadding, hengtiaoPaint);
		canvas.drawText(
				bottomArray[1],
				width * borderArray[0]
						+ (width
						* borderArray[1] - width
						* borderArray[0] - bottomPaint
						.measureText(bottomArray[1])) / 2,
				topPadding + xuxianPadding + textPadding, bottomPaint);
		Path path2 = new Path();
		path2.moveTo(width * borderArray[1], topPadding - xuxianPadding);
		path2.lineTo(width * borderArray[1], topPadding + xuxianPadding);
		PathEffect effects2 = new DashPathEffect(
				new float[]{5, 5, 5, 5}, 1);
		xuxianPaint.setPathEffect(effects2);
		canvas.drawPath(path2, xuxianPaint);
		canvas.drawText(topArray[1], width * borderArray[1] - topPaint.measureText(topArray[1])
				/ 2, topPadding - xuxianPadding - textTopPadding, topPaint);

		hengtiaoPaint.setColor(Color.parseColor(colorArray[2]));
		canvas.drawLine(width * borderArray[1] + padding, topPadding, width
				* borderArray[2] - padding, topPadding, hengtiaoPaint);
		canvas.drawText(
				bottomArray[2],
				width * borderArray[1]
						+ (width
						* borderArray[2] - width
						* borderArray[1] - bottomPaint
						.measureText(bottomArray[2])) / 2,
				topPadding + xuxianPadding + textPadding, bottomPaint);
		Path path3 = new Path();
		path3.moveTo(width * borderArray[2], topPadding - xuxianPadding);
		path3.lineTo(width * borderArray[2], topPadding + xuxianPadding);
		PathEffect effects3 = new DashPathEffect(
				new float[]{5, 5, 5, 5}, 1);
		xuxianPaint.setPathEffect(effects3);
		canvas.drawPath(path3, xuxianPaint);
		canvas.drawText(topArray[2], width * borderArray[2] - topPaint.measureText(topArray[2])
				/ 2, topPadding - xuxianPadding - textTopPadding, topPaint);

		hengtiaoPaint.setColor(Color.parseColor(colorArray[3]));
		canvas.drawLine(width * borderArray[2] + padding, topPadding, width
				* borderArray[3] - padding, topPadding, hengtiaoPaint);
		canvas.drawText(
				bottomArray[3],
				width * borderArray[2]
						+ (width
						* borderArray[3] - width
						* borderArray[2] - bottomPaint
						.measureText(bottomArray[3])) / 2,
				topPadding + xuxianPadding + textPadding, bottomPaint);
		Path path4 = new Path();
		path4.moveTo(width * borderArray[3], topPadding - xuxianPadding);
		path4.lineTo(width * borderArray[3], topPadding + xuxianPadding);
		PathEffect effects4 = new DashPathEffect(
				new float[]{5, 5, 5, 5}, 1);
		xuxianPaint.setPathEffect(effects4);
		canvas.drawPath(path4, xuxianPaint);
		canvas.drawText(topArray[3], width * borderArray[3] - topPaint.measureText(topArray[3])
				/ 2, topPadding - xuxianPadding - textTopPadding, topPaint);

		// Centred on 905, the middle of the drawn segment 810–1000, by the same +padding shift
		// used in drawMuscle.
		canvas.drawText(
				bottomArray[4],
				width * borderArray[3]
						+ (width - width * borderArray[3] + padding - bottomPaint
						.measureText(bottomArray[4])) / 2,
				topPadding + xuxianPadding + textPadding, bottomPaint);
		hengtiaoPaint.setColor(Color.parseColor(colorArray[4]));
		canvas.drawLine(width * borderArray[3] + padding, topPadding, width,
				topPadding, hengtiaoPaint);

		drawFace(canvas);
	}

	// 画骨骼 4个点3各区域
	private void drawBone(Canvas canvas) {
		// Same three-segment layout as drawMuscle, reading the arrays filled by the BONE case.
		hengtiaoPaint.setColor(Color.parseColor(colorArray[0]));
		canvas.drawLine(0, topPadding, width * borderArray[0] - padding,
				topPadding, hengtiaoPaint);
		canvas.drawText(
				bottomArray[0],
				(width * borderArray[0] - padding - bottomPaint
						.measureText(bottomArray[0])) / 2,
				topPadding + xuxianPadding + textPadding, bottomPaint);
		Path path = new Path();
		path.moveTo(width * borderArray[0], topPadding - xuxianPadding);
		path.lineTo(width * borderArray[0], topPadding + xuxianPadding);
		PathEffect effects = new DashPathEffect(
				new float[]{5, 5, 5, 5}, 1);
		xuxianPaint.setPathEffect(effects);
		canvas.drawPath(path, xuxianPaint);
		canvas.drawText(topArray[0], width * borderArray[0] - topPaint.measureText(topArray[0])
				/ 2, topPadding - xuxianPadding - textTopPadding, topPaint);

		hengtiaoPaint.setColor(Color.parseColor(colorArray[1]));
		canvas.drawLine(width * borderArray[0] + padding, topPadding, width
				* borderArray[1] - padding, topPadding, hengtiaoPaint);
		canvas.drawText(
				bottomArray[1],
				width * borderArray[0]
						+ (width * borderArray[1]
						- width * borderArray[0] - bottomPaint
						.measureText(bottomArray[1])) / 2,
				topPadding + xuxianPadding + textPadding, bottomPaint);
		Path path2 = new Path();
		path2.moveTo(width * borderArray[1], topPadding - xuxianPadding);
		path2.lineTo(width * borderArray[1], topPadding + xuxianPadding);
		PathEffect effects2 = new DashPathEffect(
				new float[]{5, 5, 5, 5}, 1);
		xuxianPaint.setPathEffect(effects2);
		canvas.drawPath(path2, xuxianPaint);
		canvas.drawText(topArray[1], width * borderArray[1] - topPaint.measureText(topArray[1])
				/ 2, topPadding - xuxianPadding - textTopPadding, topPaint);

		canvas.drawText(
				bottomArray[2],
				width * borderArray[1]
						+ (width - width * borderArray[1] + padding - bottomPaint
						.measureText(bottomArray[2])) / 2,
				topPadding + xuxianPadding + textPadding, bottomPaint);
		hengtiaoPaint.setColor(Color.parseColor(colorArray[2]));
		canvas.drawLine(width * borderArray[1] + padding, topPadding, width,
				topPadding, hengtiaoPaint);

		drawFace(canvas);
	}

	// 画体重 4个点3各区域
	private void drawWeight(Canvas canvas) {
		// Same three-segment layout as drawMuscle, reading the arrays filled by the WEIGHT case.
		hengtiaoPaint.setColor(Color.parseColor(colorArray[0]));
		canvas.drawLine(0, topPadding, width * borderArray[0] - padding,
				topPadding, hengtiaoPaint);
		canvas.drawText(
				bottomArray[0],
				(width * borderArray[0] - padding - bottomPaint
						.measureText(bottomArray[0])) / 2,
				topPadding + xuxianPadding + textPadding, bottomPaint);
		Path path = new Path();
		path.moveTo(width * borderArray[0], topPadding - xuxianPadding);
		path.lineTo(width * borderArray[0], topPadding + xuxianPadding);
		PathEffect effects = new DashPathEffect(
				new float[]{5, 5, 5, 5}, 1);
		xuxianPaint.setPathEffect(effects);
		canvas.drawPath(path, xuxianPaint);
		canvas.drawText(topArray[0], width * borderArray[0] - topPaint.measureText(topArray[0])
				/ 2, topPadding - xuxianPadding - textTopPadding, topPaint);

		hengtiaoPaint.setColor(Color.parseColor(colorArray[1]));
		canvas.drawLine(width * borderArray[0] + padding, topPadding, width
				* borderArray[1] - padding, topPadding, hengtiaoPaint);
		canvas.drawText(
				bottomArray[1],
				width * borderArray[0]
						+ (width * borderArray[1]
						- width * borderArray[0] - bottomPaint
						.measureText(bottomArray[1])) / 2,
				topPadding + xuxianPadding + textPadding, bottomPaint);
		Path path2 = new Path();
		path2.moveTo(width * borderArray[1], topPadding - xuxianPadding);
		path2.lineTo(width * borderArray[1], topPadding + xuxianPadding);
		PathEffect effects2 = new DashPathEffect(
				new float[]{5, 5, 5, 5}, 1);
		xuxianPaint.setPathEffect(effects2);
		canvas.drawPath(path2, xuxianPaint);
		canvas.drawText(topArray[1], width * borderArray[1] - topPaint.measureText(topArray[1])
				/ 2, topPadding - xuxianPadding - textTopPadding, topPaint);

		canvas.drawText(
				bottomArray[2],
				width * borderArray[1]
						+ (width - width * borderArray[1] + padding - bottomPaint
						.measureText(bottomArray[2])) / 2,
				topPadding + xuxianPadding + textPadding, bottomPaint);
		hengtiaoPaint.setColor(Color.parseColor(colorArray[2]));
		canvas.drawLine(width * borderArray[1] + padding, topPadding, width,
				topPadding, hengtiaoPaint);

		drawFace(canvas);
	}

	// 画内脏脂肪 4个点3各区域
	private void drawInfat(Canvas canvas) {
		// Same three-segment layout as drawMuscle; with the INFAT dividers at 0.38 and 0.86 and
		// width 1000, the segments are 0–370, 390–850 and 870–1000.
		hengtiaoPaint.setColor(Color.parseColor(colorArray[0]));
		canvas.drawLine(0, topPadding, width * borderArray[0] - padding,
				topPadding, hengtiaoPaint);
		canvas.drawText(
				bottomArray[0],
				(width * borderArray[0] - padding - bottomPaint
						.measureText(bottomArray[0])) / 2,
				topPadding + xuxianPadding + textPadding, bottomPaint);
		Path path = new Path();
		path.moveTo(width * borderArray[0], topPadding - xuxianPadding);
		path.lineTo(width * borderArray[0], topPadding + xuxianPadding);
		PathEffect effects = new DashPathEffect(
				new float[]{5, 5, 5, 5}, 1);
		xuxianPaint.setPathEffect(effects);
		canvas.drawPath(path, xuxianPaint);
		canvas.drawText(topArray[0], width * borderArray[0] - topPaint.measureText(topArray[0])
				/ 2, topPadding - xuxianPadding - textTopPadding, topPaint);

		hengtiaoPaint.setColor(Color.parseColor(colorArray[1]));
		canvas.drawLine(width * borderArray[0] + padding, topPadding, width
				* borderArray[1] - padding, topPadding, hengtiaoPaint);
		canvas.drawText(
				bottomArray[1],
				width * borderArray[0]
						+ (width * borderArray[1]
						- width * borderArray[0] - bottomPaint
						.measureText(bottomArray[1])) / 2,
				topPadding + xuxianPadding + textPadding, bottomPaint);
		Path path2 = new Path();
		path2.moveTo(width * borderArray[1], topPadding - xuxianPadding);
		path2.lineTo(width * borderArray[1], topPadding + xuxianPadding);
		PathEffect effects2 = new DashPathEffect(
				new float[]{5, 5, 5, 5}, 1);
		xuxianPaint.setPathEffect(effects2);
		canvas.drawPath(path2, xuxianPaint);
		canvas.drawText(topArray[1], width * borderArray[1] - topPaint.measureText(topArray[1])
				/ 2, topPadding - xuxianPadding - textTopPadding, topPaint);

		canvas.drawText(
				bottomArray[2],
				width * borderArray[1]
						+ (width - width * borderArray[1] + padding - bottomPaint
						.measureText(bottomArray[2])) / 2,
				topPadding + xuxianPadding + textPadding, bottomPaint);
		hengtiaoPaint.setColor(Color.parseColor(colorArray[2]));
		canvas.drawLine(width * borderArray[1] + padding, topPadding, width,
				topPadding, hengtiaoPaint);

		drawFace(canvas);
	}

	// 画水份 4个点3各区域
	private void drawWater(Canvas canvas) {
		// Same three-segment layout as drawMuscle, reading the arrays filled by the WATER case.
		hengtiaoPaint.setColor(Color.parseColor(colorArray[0]));
		canvas.drawLine(0, topPadding, width * borderArray[0] - padding,
				topPadding, hengtiaoPaint);
		canvas.drawText(
				bottomArray[0],
				(width * borderArray[0] - padding - bottomPaint
						.measureText(bottomArray[0])) / 2,
				topPadding + xuxianPadding + textPadding, bottomPaint);
		Path path = new Path();
		path.moveTo(width * borderArray[0], topPadding - xuxianPadding);
		path.lineTo(width * borderArray[0], topPadding + xuxianPadding);
		PathEffect effects = new DashPathEffect(
				new float[]{5, 5, 5, 5}, 1);
		xuxianPaint.setPathEffect(effects);
		canvas.drawPath(path, xuxianPaint);
		canvas.drawText(topArray[0], width * borderArray[0] - topPaint.measureText(topArray[0])
				/ 2, topPadding - xuxianPadding - textTopPadding, topPaint);

		hengtiaoPaint.setColor(Color.parseColor(colorArray[1]));
		canvas.drawLine(width * borderArray[0] + padding, topPadding, width
				* borderArray[1] - padding, topPadding, hengtiaoPaint);
		canvas.drawText(
				bottomArray[1],
				width * borderArray[0]
						+ (width * borderArray[1]
						- width * borderArray[0] - bottomPaint
						.measureText(bottomArray[1])) / 2,
				topPadding + xuxianPadding + textPadding, bottomPaint);
		Path path2 = new Path();
		path2.moveTo(width * borderArray[1], topPadding - xuxianPadding);
		path2.lineTo(width * borderArray[1], topPadding + xuxianPadding);
		PathEffect effects2 = new DashPathEffect(
				new float[]{5, 5, 5, 5}, 1);
		xuxianPaint.setPathEffect(effects2);
		canvas.drawPath(path2, xuxianPaint);
		canvas.drawText(topArray[1], width * borderArray[1] - topPaint.measureText(topArray[1])
				/ 2, topPadding - xuxianPadding - textTopPadding, topPaint);

		canvas.drawText(
				bottomArray[2],
				width * borderArray[1]
						+ (width - width * borderArray[1] + padding - bottomPaint
						.measureText(bottomArray[2])) / 2,
				topPadding + xuxianPadding + textPadding, bottomPaint);
		hengtiaoPaint.setColor(Color.parseColor(colorArray[2]));
		canvas.drawLine(width * borderArray[1] + padding, topPadding, width,
				topPadding, hengtiaoPaint);

		drawFace(canvas);
	}

	// 画蛋白质 4个点3各区域
	private void drawProtein(Canvas canvas) {
		// Same three-segment layout as drawMuscle, reading the arrays filled by the PROTEIN case.
		hengtiaoPaint.setColor(Color.parseColor(colorArray[0]));
		canvas.drawLine(0, topPadding, width * borderArray[0] - padding,
				topPadding, hengtiaoPaint);
		canvas.drawText(
				bottomArray[0],
				(width * borderArray[0] - padding - bottomPaint
						.measureText(bottomArray[0])) / 2,
				topPadding + xuxianPadding + textPadding, bottomPaint);
		Path path = new Path();
		path.moveTo(width * borderArray[0], topPadding - xuxianPadding);
		path.lineTo(width * borderArray[0], topPadding + xuxianPadding);
		PathEffect effects = new DashPathEffect(
				new float[]{5, 5, 5, 5}, 1);
		xuxianPaint.setPathEffect(effects);
		canvas.drawPath(path, xuxianPaint);
		canvas.drawText(topArray[0], width * borderArray[0] - topPaint.measureText(topArray[0])
				/ 2, topPadding - xuxianPadding - textTopPadding, topPaint);

		hengtiaoPaint.setColor(Color.parseColor(colorArray[1]));
		canvas.drawLine(width * borderArray[0] + padding, topPadding, width
				* borderArray[1] - padding, topPadding, hengtiaoPaint);
		canvas.drawText(
				bottomArray[1],
				width * borderArray[0]
						+ (width * borderArray[1]
						- width * borderArray[0] - bottomPaint
						.measureText(bottomArray[1])) / 2,
				topPadding + xuxianPadding + textPadding, bottomPaint);
		Path path2 = new Path();
		path2.moveTo(width * borderArray[1], topPadding - xuxianPadding);
		path2.lineTo(width * borderArray[1], topPadding + xuxianPadding);
		PathEffect effects2 = new DashPathEffect(
				new float[]{5, 5, 5, 5}, 1);
		xuxianPaint.setPathEffect(effects2);
		canvas.drawPath(path2, xuxianPaint);
		canvas.drawText(topArray[1], width * borderArray[1] - topPaint.measureText(topArray[1])
				/ 2, topPadding - xuxianPadding - textTopPadding, topPaint);

		canvas.drawText(
				bottomArray[2],
				width * borderArray[1]
						+ (width - width * borderArray[1] + padding - bottomPaint
						.measureText(bottomArray[2])) / 2,
				topPadding + xuxianPadding + textPadding, bottomPaint);
		hengtiaoPaint.setColor(Color.parseColor(colorArray[2]));
		canvas.drawLine(width * borderArray[1] + padding, topPadding, width,
				topPadding, hengtiaoPaint);

		drawFace(canvas);
	}

	// 画基础代谢 3个点2各区域
	private void drawBmr(Canvas canvas) {
		// Two segments split at the single divider, with three bottom labels: the first centred in
		// the left segment, the second centred on the whole width, and the third placed by the
		// right-segment formula.
		hengtiaoPaint.setColor(Color.parseColor(colorArray[0]));
		canvas.drawLine(0, topPadding, width * borderArray[0] - padding,
				topPadding, hengtiaoPaint);
		canvas.drawText(
				bottomArray[0],
				(width * borderArray[0] - padding - bottomPaint
						.measureText(bottomArray[0])) / 2,
				topPadding + xuxianPadding + textPadding, bottomPaint);
		Path path = new Path();
		path.moveTo(width * borderArray[0], topPadding - xuxianPadding);
		path.lineTo(width * borderArray[0], topPadding + xuxianPadding);
		PathEffect effects = new DashPathEffect(
				new float[]{5, 5, 5, 5}, 1);
		xuxianPaint.setPathEffect(effects);
		canvas.drawPath(path, xuxianPaint);
		canvas.drawText(topArray[0], width * borderArray[0] - topPaint.measureText(topArray[0])
				/ 2, topPadding - xuxianPadding - textTopPadding, topPaint);

		// Centred on the middle of the view, which with the divider at 1/2 lies right under the
		// value drawn above the divider.
		canvas.drawText(
				bottomArray[1],
				(width - bottomPaint.measureText(bottomArray[1])) / 2,
				topPadding + xuxianPadding + textPadding, bottomPaint);

		hengtiaoPaint.setColor(Color.parseColor(colorArray[1]));
		canvas.drawLine(width * borderArray[0] + padding, topPadding, width,
				topPadding, hengtiaoPaint);
		// With width 1000 and padding 10 this gives 500 + (490 − textWidth) / 2, which centres the
		// label at 745.
		canvas.drawText(
				bottomArray[2],
				width * borderArray[0]
						+ (width
						- (width * borderArray[0] + padding) - bottomPaint
						.measureText(bottomArray[2])) / 2,
				topPadding + xuxianPadding + textPadding, bottomPaint);
		drawFace(canvas);
	}

	// 画BMI 5个点4各区域
	private void drawBmi(Canvas canvas) {
		// Four-segment form of the drawMuscle layout with dividers at quarters; with width 1000
		// and padding 10 the segments are 0–240, 260–490, 510–740 and 760–1000.
		hengtiaoPaint.setColor(Color.parseColor(colorArray[0]));
		canvas.drawLine(0, topPadding, width * borderArray[0] - padding,
				topPadding, hengtiaoPaint);
		canvas.drawText(
				bottomArray[0],
				(width * borderArray[0] - padding - bottomPaint
						.measureText(bottomArray[0])) / 2,
				topPadding + xuxianPadding + textPadding, bottomPaint);
		Path path = new Path();
		path.moveTo(width * borderArray[0], topPadding - xuxianPadding);
		path.lineTo(width * borderArray[0], topPadding + xuxianPadding);
		PathEffect effects = new DashPathEffect(
				new float[]{5, 5, 5, 5}, 1);
		xuxianPaint.setPathEffect(effects);
		canvas.drawPath(path, xuxianPaint);
		canvas.drawText(topArray[0], width * borderArray[0] - topPaint.measureText(topArray[0])
				/ 2, topPadding - xuxianPadding - textTopPadding, topPaint);

		hengtiaoPaint.setColor(Color.parseColor(colorArray[1]));
		canvas.drawLine(width * borderArray[0] + padding, topPadding, width
				* borderArray[1] - padding, topPadding, hengtiaoPaint);
		canvas.drawText(
				bottomArray[1],
				width * borderArray[0]
						+ (width * borderArray[1]
						- width * borderArray[0] - bottomPaint
						.measureText(bottomArray[1])) / 2,
				topPadding + xuxianPadding + textPadding, bottomPaint);
		Path path2 = new Path();
		path2.moveTo(width * borderArray[1], topPadding - xuxianPadding);
		path2.lineTo(width * borderArray[1], topPadding + xuxianPadding);
		PathEffect effects2 = new DashPathEffect(
				new float[]{5, 5, 5, 5}, 1);
		xuxianPaint.setPathEffect(effects2);
		canvas.drawPath(path2, xuxianPaint);
		canvas.drawText(topArray[1], width * borderArray[1] - topPaint.measureText(topArray[1])
				/ 2, topPadding - xuxianPadding - textTopPadding, topPaint);

		hengtiaoPaint.setColor(Color.parseColor(colorArray[2]));
		canvas.drawLine(width * borderArray[1] + padding, topPadding, width
				* borderArray[2] - padding, topPadding, hengtiaoPaint);
		canvas.drawText(
				bottomArray[2],
				width * borderArray[1]
						+ (width * borderArray[2]
						- width * borderArray[1] - bottomPaint
						.measureText(bottomArray[2])) / 2,
				topPadding + xuxianPadding + textPadding, bottomPaint);
		Path path3 = new Path();
		path3.moveTo(width * borderArray[2], topPadding - xuxianPadding);
		path3.lineTo(width * borderArray[2], topPadding + xuxianPadding);
		PathEffect effects3 = new DashPathEffect(
				new float[]{5, 5, 5, 5}, 1);
		xuxianPaint.setPathEffect(effects3);
		canvas.drawPath(path3, xuxianPaint);
		canvas.drawText(topArray[2], width * borderArray[2] - topPaint.measureText(topArray[2])
				/ 2, topPadding - xuxianPadding - textTopPadding, topPaint);

		hengtiaoPaint.setColor(Color.parseColor(colorArray[3]));
		canvas.drawLine(width * borderArray[2] + padding, topPadding, width,
				topPadding, hengtiaoPaint);
		// Centred on 880, the middle of the drawn last segment 760–1000, by the +padding shift.
		canvas.drawText(
				bottomArray[3],
				width * borderArray[2]
						+ (width - width * borderArray[2] + padding - bottomPaint
						.measureText(bottomArray[3])) / 2,
				topPadding + xuxianPadding + textPadding, bottomPaint);
		drawFace(canvas);
	}

	// 画肌肉质量 6个点5各区域
	private void drawMuscleQuality(Canvas canvas) {
		// Five adjoining segments, each painted with its own horizontal LinearGradient between its
		// two boundaries, with no padding gaps and no dashed dividers. With width 1000 the
		// boundaries are 0, 64, 298, 532, 766 and 1000.
		Shader mShader = new LinearGradient(0, 0, width * borderArray[0], 0, new int[]{
				Color.parseColor("#F75351"), Color.parseColor("#F75d51")}, null, TileMode.REPEAT);
		hengtiaoPaint.setShader(mShader);
		canvas.drawLine(0, topPadding, borderArray[0] * width, topPadding, hengtiaoPaint);
		// The first three bottom labels are centred on the muscleQualityPercentArray fractions:
		// here x = 89.5 − textWidth / 2 at width 1000, inside the second segment.
		canvas.drawText(bottomArray[0],
				width * muscleQualityPercentArray[0] - bottomPaint.measureText(bottomArray[0]) / 2,
				topPadding + xuxianPadding + textPadding,
				bottomPaint);
		// Top values 0 to 3 are centred on the four inner boundaries.
		canvas.drawText(topArray[0], width * borderArray[0] - topPaint.measureText(topArray[0]) / 2,
				topPadding - xuxianPadding - textTopPadding, topPaint);

		mShader = new LinearGradient(width * borderArray[0], 0, width * borderArray[1], 0, new int[]{
				Color.parseColor("#F75d51"), Color.parseColor("#FF9940")}, null, TileMode.REPEAT);
		hengtiaoPaint.setShader(mShader);
		canvas.drawLine(width * borderArray[0], topPadding, width * borderArray[1], topPadding, hengtiaoPaint);
		canvas.drawText(bottomArray[1],
				width * muscleQualityPercentArray[1] - bottomPaint.measureText(bottomArray[1]) / 2,
				topPadding + xuxianPadding + textPadding,
				bottomPaint);
		canvas.drawText(topArray[1], width * borderArray[1] - topPaint.measureText(topArray[1]) / 2,
				topPadding - xuxianPadding - textTopPadding, topPaint);

		// Positions {.65, 1} hold the first colour over the first 65% of this segment and then
		// blend to the second. At width 1000 the colour is solid from 298 to about 450 and fades
		// to 532.
		mShader = new LinearGradient(width * borderArray[1], 0, width * borderArray[2], 0, new int[]{
				Color.parseColor("#FF9940"), Color.parseColor("#92c569")}, new float[]{.65f, 1}, TileMode.REPEAT);
		hengtiaoPaint.setShader(mShader);
		canvas.drawLine(width * borderArray[1], topPadding, width * borderArray[2], topPadding, hengtiaoPaint);
		canvas.drawText(bottomArray[2],
				width * muscleQualityPercentArray[2] - bottomPaint.measureText(bottomArray[2]) / 2,
				topPadding + xuxianPadding + textPadding,
				bottomPaint);
		canvas.drawText(topArray[2], width * borderArray[2] - topPaint.measureText(topArray[2]) / 2,
				topPadding - xuxianPadding - textTopPadding, topPaint);

		mShader = new LinearGradient(width * borderArray[2], 0, width * borderArray[3], 0, new int[]{
				Color.parseColor("#92c569"), Color.parseColor("#56cd6a")}, null, TileMode.REPEAT);
		hengtiaoPaint.setShader(mShader);
		canvas.drawLine(width * borderArray[2], topPadding, width * borderArray[3], topPadding, hengtiaoPaint);
		// The fourth bottom label is right-aligned to the view's edge.
		canvas.drawText(bottomArray[3], width - bottomPaint.measureText(bottomArray[3]),
				topPadding + xuxianPadding + textPadding,
				bottomPaint);
		canvas.drawText(topArray[3], width * borderArray[3] - topPaint.measureText(topArray[3]) / 2,
				topPadding - xuxianPadding - textTopPadding, topPaint);

		mShader = new LinearGradient(width * borderArray[3], 0, width, 0, new int[]{
				Color.parseColor("#56cd6a"), Color.parseColor("#48c45d")}, null, TileMode.REPEAT);
		hengtiaoPaint.setShader(mShader);
		canvas.drawLine(width * borderArray[3], topPadding, width, topPadding, hengtiaoPaint);
		// The fifth top value is right-aligned to the view's edge, as there is no boundary left to
		// centre it on.
		canvas.drawText(topArray[4], width - topPaint.measureText(topArray[4]),
				topPadding - xuxianPadding - textTopPadding, topPaint);

		drawFace(canvas);
	}

	private void drawBabyRecord(Canvas canvas) {
	    // One full-width bar whose gradient is orange at both ends and green between 6% and 94% of
	    // the width. Three bottom labels sit at the 3%, 50% and 97% marks, with no top values or
	    // dividers.
	    Shader mShader = new LinearGradient(0, 0, width, 0, new int[]{
                Color.parseColor("#fba755"), Color.parseColor("#60d473"),Color.parseColor("#60d473"), Color.parseColor("#fba755")},
                new float[]{0, 0.06f, 0.94f, 1}, TileMode.REPEAT);
        hengtiaoPaint.setShader(mShader);
        canvas.drawLine(0, topPadding, width, topPadding, hengtiaoPaint);
        // The first label starts at the 3% mark, left-aligned: x = 30 at width 1000.
        canvas.drawText(bottomArray[0], width * borderArray[0],
                topPadding + xuxianPadding + textPadding,
                bottomPaint);

        mShader = new LinearGradient(width * borderArray[0], 0, width * borderArray[1], 0, new int[]{
                Color.parseColor("#60d473"), Color.parseColor("#60d473")}, null, TileMode.REPEAT);
        hengtiaoPaint.setShader(mShader);
        // The second label is centred on the 50% mark.
        canvas.drawText(bottomArray[1],
                width * borderArray[1] - bottomPaint.measureText(bottomArray[1]) / 2,
                topPadding + xuxianPadding + textPadding,
                bottomPaint);

        mShader = new LinearGradient(width * borderArray[1], 0, width * borderArray[2], 0, new int[]{
                Color.parseColor("#60d473"), Color.parseColor("#60d473")}, new float[]{.65f, 1}, TileMode.REPEAT);
        hengtiaoPaint.setShader(mShader);
        // Mirrors the first label: its right edge is borderArray[0] of the width in from the
        // right, so at width 1000 a 40 px label starts at 1000 − 40 − 30 = 930.
        canvas.drawText(bottomArray[2], width - bottomPaint.measureText(bottomArray[2]) - width * borderArray[0],
                topPadding + xuxianPadding + textPadding,
                bottomPaint);

        mShader = new LinearGradient(width * borderArray[2], 0, width, 0, new int[]{
                Color.parseColor("#60d473"), Color.parseColor("#fba755")}, null, TileMode.REPEAT);
        hengtiaoPaint.setShader(mShader);

        drawFace(canvas);
    }

	/**
	 * Places the face so its centre sits at facePercent percent of the width, centred vertically
	 * on the bar and clamped to the view's edges.
	 */
	private void drawFace(Canvas canvas) {
		float tempX;
		// Right clamp: when the centre plus a full bitmap width passes the edge, the bitmap is
		// placed flush right. With width 1000 and a 40 px bitmap, 97% gives 970 + 40 > 1000 and so
		// x = 960, while 50% gives x = 500 − 20 = 480.
		if((width * facePercent) / 100 + faceBitmap.getWidth() > width) {
			tempX = width - faceBitmap.getWidth();
		} else {
			tempX = (width * facePercent) / 100 - faceBitmap.getWidth() / 2f;
		}
		// Left clamp, checked last so it overrides the right one: at 1% the centre 10 is under
		// half the bitmap width, so x = 0.
		if((width * facePercent) / 100 < faceBitmap.getWidth() / 2f){
			tempX = 0;
		}
		// The top edge is half the bitmap height above topPadding, which centres the image on the
		// bar line.
		canvas.drawBitmap(faceBitmap, tempX,
				topPadding - faceBitmap.getHeight() / 2f, facePaint);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
	}

	public void setFaceImgId(ReportEntity entity) {
	}

	public void setBottomArray(ReportEntity entity) {
	}

}
