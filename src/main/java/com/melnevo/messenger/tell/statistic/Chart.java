/*
 * Draws a ring chart of app launch shares: the total launch count with a label in the middle, up
 * to five coloured arcs placed clockwise from the top, and white wedges cut across the ring where
 * arcs meet. onMeasure sets the rectangle the arcs are stroked along, computeGeometry derives the
 * centre and radii from the current width, and onDraw then lays arcs and separators along the same
 * running angles. Every draw queries AppUsageStats again, several times, so the picture follows
 * the stored data at draw time.
 */
package com.melnevo.messenger.tell.statistic;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.melnevo.messenger.tell.R;
import com.melnevo.messenger.tell.StringTable;

public class Chart extends View {

    /**
     * Kept for colour lookups and the AppUsageStats queries made during drawing.
     */
    private Context context;

    private Paint textPaint;
    private Paint arcPaint;
    private Paint fillPaint;
    /**
     * Rectangle the arcs are stroked along; filled in onMeasure, so it is empty until the view has
     * been measured.
     */
    private RectF arcBounds;

    /**
     * Degrees per app, in the order AppUsageStats returns. Replaced on each draw that has apps; it
     * stays empty, or keeps the last values, otherwise.
     */
    private float[] sliceAngles;
    private float strokeWidth;

    private float currentAngle;
    /**
     * Half-width in degrees of each separator at the outer radius; a wedge spans currentAngle -
     * gapAngle to currentAngle + gapAngle.
     */
    private float gapAngle = 2.0f;
    /**
     * In radians, unlike gapAngle; it is added beyond the gap only at the wedge's inner corners.
     */
    private float separatorAngle;

    private float halfSize;
    private float arcRadius;

    /**
     * Five pixels past the ring on each side, so a separator wedge cuts fully through the stroke
     * instead of leaving coloured slivers at its edges.
     */
    float outerRadius;
    float innerRadius;

    private float centerX;
    private float centerY;

    /**
     * Reused on every draw, like the coordinate fields below, which only hold scratch values for
     * the separator being built.
     */
    private Path wedgePath;
    private float outerStartX;
    private float outerStartY;
    private float outerEndX;
    private float outerEndY;
    private float innerStartX;
    private float innerStartY;
    private float innerEndX;
    private float innerEndY;


    public Chart(Context context) {
        this(context, null);
    }


    public Chart(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * fillPaint and wedgePath are not created here; onDraw makes them the first time a separator
     * is needed.
     */
    public Chart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;

        // initialize with no slices
        sliceAngles = new float[0];

        // Ring thickness, also used to inset arcBounds and to derive arcRadius.
        strokeWidth = DimenUtils.dpToPx(getResources(), 28.0f);

        // instantiate paints
        textPaint = new Paint();

        arcPaint = new Paint();
        arcPaint.setColor(ContextCompat.getColor(context, R.color.colorPrimary));
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(strokeWidth);

        // instantiate bounds
        arcBounds = new RectF();
    }

    /**
     * Called when we need to measure ourselves.
     * @param widthMeasureSpec Indicates how wide we are allowed to be.
     * @param heightMeasureSpec Indicates how tall we are allowed to be.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // the arc is inset by half the stroke width so the stroke stays inside the view
        setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
        // MeasureSpec.getSize strips the mode bits. The stroke is centred on the bounds, so the
        // half-stroke inset keeps the ring's outer edge on the view's edge.
        arcBounds.set((strokeWidth / 2), (strokeWidth / 2), MeasureSpec.getSize(widthMeasureSpec) - strokeWidth / 2, MeasureSpec.getSize(heightMeasureSpec) - strokeWidth / 2);

    }

    /**
     * Example, width 400 px and strokeWidth 56 px: halfSize 200, arcRadius 144, outerRadius 205,
     * innerRadius 139; separatorAngle = asin(56·sin 2° / 144) = asin(0.0136) ≈ 0.0136 rad, about
     * 0.78°.
     */
    private void computeGeometry() {
        halfSize = getWidth() / 2.0f;
        arcRadius = halfSize - strokeWidth;
        outerRadius = halfSize + 5;
        innerRadius = arcRadius - 5;

        centerX = getWidth() / 2.0f;
        // The centre is taken as (width/2, width/2), so all geometry assumes a view as tall as it
        // is wide.
        centerY = centerX;
        // angular offset that widens the separators on the inner edge
        separatorAngle = (float) Math.asin(((float) (halfSize * Math.sin(Math.toRadians(gapAngle))) - (float) (arcRadius * Math.sin(Math.toRadians(gapAngle)))) / arcRadius);
    }

    /**
     * Draws the number at 24sp when there are launches and at 30sp when the total is zero, then
     * draws a 14sp grey label below it.
     */
    private void drawCenterText(Canvas canvas) {

        // text
        if (AppUsageStats.getTotalLaunchCount(context) > 0) {
            textPaint.setTextSize(DimenUtils.spToPx(getResources(), 24.0f));
        } else {
            textPaint.setTextSize(DimenUtils.spToPx(getResources(), 30.0f));
        }

        textPaint.setColor(ContextCompat.getColor(context, R.color.dark_gray_text));
        // ascent is negative, so subtracting half of descent+ascent puts the middle of the glyphs
        // on the vertical centre.
        final float textY = getWidth() / 2.0f - (textPaint.descent() + textPaint.ascent()) / 2;

        // Queries the total a second time rather than reusing the value checked above.
        String totalLaunchCount = Integer.toString(AppUsageStats.getTotalLaunchCount(getContext()));
        canvas.drawText(totalLaunchCount, (getWidth() - textPaint.measureText(totalLaunchCount)) / 2, textY, textPaint);

        textPaint.setColor(ContextCompat.getColor(context, R.color.gray_text));
        textPaint.setTextSize(DimenUtils.spToPx(getResources(), 14.0f));

        // Measured with the 14sp paint, -(descent+ascent) is roughly one label height, so the
        // label's baseline lands that far plus 8dp below the number's.
        canvas.drawText(StringTable.decode(""), (getWidth() - textPaint.measureText(StringTable.decode(""))) / 2, textY - (textPaint.descent() + textPaint.ascent()) + DimenUtils.dpToPx(getResources(), 8.0f), textPaint);
    }

    /**
     * Render the view.
     * @param canvas The canvas on which the view is drawn.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        // Draw the total launch count and its label at the center
        drawCenterText(canvas);
        // Run on every draw so the radii and centre follow the current width.
        computeGeometry();

        // With no tracked installed apps only the centre text is drawn. When the total is zero
        // every angle is 0, so no arc shows.
        if (AppUsageStats.getAppCount(context) > 0) {
            // Create a set of arc angles for all the apps
            sliceAngles = AppUsageStats.getLaunchAngles(context);

            // Set the paint color of the arc
            arcPaint.setColor(ContextCompat.getColor(context, R.color.colorPrimary));

            // Draw the first arc starting just before the top up to the first split angle
            canvas.drawArc(arcBounds, -90 - 1, sliceAngles[0], false, arcPaint);


            // Keep track of the current angle to render the remaining arcs
            float sweepStart = -90 - 1 + sliceAngles[0];

            // Draw the second arc
            if (sliceAngles.length > 1) {
                // Each arc starts where the previous one ended. Only the first five slices get an
                // arc, with slices 2 and 5 sharing a colour.
                arcPaint.setColor(ContextCompat.getColor(context, android.R.color.holo_red_dark));
                canvas.drawArc(arcBounds, sweepStart, sliceAngles[1], false, arcPaint);
                sweepStart += sliceAngles[1];
            }

            // Draw the third arc
            if (sliceAngles.length > 2) {
                arcPaint.setColor(ContextCompat.getColor(context, android.R.color.holo_green_light));
                canvas.drawArc(arcBounds, sweepStart, sliceAngles[2], false, arcPaint);
                sweepStart += sliceAngles[2];
            }

            // Draw the fourth arc
            if (sliceAngles.length > 3) {
                arcPaint.setColor(ContextCompat.getColor(context, R.color.blue_bg));
                canvas.drawArc(arcBounds, sweepStart, sliceAngles[3], false, arcPaint);
                sweepStart += sliceAngles[3];
            }

            // Draw the fifth arc
            if (sliceAngles.length > 4) {
                arcPaint.setColor(ContextCompat.getColor(context, android.R.color.holo_red_dark));
                // sweepStart is not advanced because nothing is drawn after this arc.
                canvas.drawArc(arcBounds, sweepStart, sliceAngles[4], false, arcPaint);
            }

            // Draw in the white separators
            if (sliceAngles.length > 1) {
                // Draw the first separator
                if (fillPaint == null) {
                    // Created on first use and kept for later frames.
                    fillPaint = new Paint();
                    fillPaint.setColor(Color.WHITE);
                    fillPaint.setStyle(Paint.Style.FILL);
                }
                if (wedgePath == null) {
                    wedgePath = new Path();
                    // Wedges are added as separate closed subpaths of this one path.
                    wedgePath.setFillType(Path.FillType.EVEN_ODD);
                }
                // Reset once per frame only, so each later drawPath fills every wedge added so far
                // in this frame.
                wedgePath.reset();

                // Points use x = cx + r·sin a and y = cy + r·cos a, so -180° is the top, and
                // lowering a moves clockwise like drawArc. With launch counts 3 and 1 (270° and
                // 90°) the second separator is at -450°, giving (cx - r, cy): the left point,
                // where the 270° arc that started at the top ends.
                currentAngle = -180;
                // The outer corners sit gapAngle degrees either side of the boundary, on
                // outerRadius.
                outerStartX = (float) (centerX + (outerRadius * Math.sin(Math.toRadians(currentAngle - gapAngle))));
                outerStartY = (float) (centerY + (outerRadius * Math.cos(Math.toRadians(currentAngle - gapAngle))));

                outerEndX = (float) (centerX + (outerRadius * Math.sin(Math.toRadians(currentAngle + gapAngle))));
                outerEndY = (float) (centerY + (outerRadius * Math.cos(Math.toRadians(currentAngle + gapAngle))));

                // The extra separatorAngle makes the inner half-width about arcRadius·(gap + sep)
                // ≈ halfSize·sin(gap), nearly the outer half-width, so the cut has close to
                // parallel sides instead of narrowing toward the centre.
                innerStartX = (float) (centerX + (innerRadius * Math.sin(Math.toRadians(currentAngle - gapAngle) - separatorAngle)));
                innerStartY = (float) (centerY + (innerRadius * Math.cos(Math.toRadians(currentAngle - gapAngle) - separatorAngle)));

                innerEndX = (float) (centerX + (innerRadius * Math.sin(Math.toRadians(currentAngle + gapAngle) + separatorAngle)));
                innerEndY = (float) (centerY + (innerRadius * Math.cos(Math.toRadians(currentAngle + gapAngle) + separatorAngle)));

                // Corners are visited outer start, outer end, inner end, inner start, so the
                // quadrilateral's edges do not cross.
                wedgePath.moveTo(outerStartX, outerStartY);
                wedgePath.lineTo(outerEndX, outerEndY);
                wedgePath.lineTo(innerEndX, innerEndY);
                wedgePath.lineTo(innerStartX, innerStartY);
                wedgePath.close();
                canvas.drawPath(wedgePath, fillPaint);

                // Moves to the boundary after the first slice. The boundary after the last slice
                // is back at the top, since the angles add to 360, so the top wedge already covers
                // it.
                currentAngle -= sliceAngles[0];
                outerStartX = (float) (centerX + (outerRadius * Math.sin(Math.toRadians(currentAngle - gapAngle))));
                outerStartY = (float) (centerY + (outerRadius * Math.cos(Math.toRadians(currentAngle - gapAngle))));

                outerEndX = (float) (centerX + (outerRadius * Math.sin(Math.toRadians(currentAngle + gapAngle))));
                outerEndY = (float) (centerY + (outerRadius * Math.cos(Math.toRadians(currentAngle + gapAngle))));

                innerStartX = (float) (centerX + (innerRadius * Math.sin(Math.toRadians(currentAngle - gapAngle) - separatorAngle)));
                innerStartY = (float) (centerY + (innerRadius * Math.cos(Math.toRadians(currentAngle - gapAngle) - separatorAngle)));

                innerEndX = (float) (centerX + (innerRadius * Math.sin(Math.toRadians(currentAngle + gapAngle) + separatorAngle)));
                innerEndY = (float) (centerY + (innerRadius * Math.cos(Math.toRadians(currentAngle + gapAngle) + separatorAngle)));

                wedgePath.moveTo(outerStartX, outerStartY);
                wedgePath.lineTo(outerEndX, outerEndY);
                wedgePath.lineTo(innerEndX, innerEndY);
                wedgePath.lineTo(innerStartX, innerStartY);
                wedgePath.close();
                canvas.drawPath(wedgePath, fillPaint);
            }

            // A separator is only drawn where a following slice begins, so each boundary gets
            // exactly one wedge.
            if (sliceAngles.length > 2) {
                // Draw the second separator
                currentAngle -= sliceAngles[1];
                outerStartX = (float) (centerX + (outerRadius * Math.sin(Math.toRadians(currentAngle - gapAngle))));
                outerStartY = (float) (centerY + (outerRadius * Math.cos(Math.toRadians(currentAngle - gapAngle))));

                outerEndX = (float) (centerX + (outerRadius * Math.sin(Math.toRadians(currentAngle + gapAngle))));
                outerEndY = (float) (centerY + (outerRadius * Math.cos(Math.toRadians(currentAngle + gapAngle))));

                innerStartX = (float) (centerX + (innerRadius * Math.sin(Math.toRadians(currentAngle - gapAngle) - separatorAngle)));
                innerStartY = (float) (centerY + (innerRadius * Math.cos(Math.toRadians(currentAngle - gapAngle) - separatorAngle)));

                innerEndX = (float) (centerX + (innerRadius * Math.sin(Math.toRadians(currentAngle + gapAngle) + separatorAngle)));
                innerEndY = (float) (centerY + (innerRadius * Math.cos(Math.toRadians(currentAngle + gapAngle) + separatorAngle)));

                wedgePath.moveTo(outerStartX, outerStartY);
                wedgePath.lineTo(outerEndX, outerEndY);
                wedgePath.lineTo(innerEndX, innerEndY);
                wedgePath.lineTo(innerStartX, innerStartY);
                wedgePath.close();
                canvas.drawPath(wedgePath, fillPaint);
            }

            // Same construction, after the third slice.
            if (sliceAngles.length > 3) {
                // Draw the third separator
                currentAngle -= sliceAngles[2];
                outerStartX = (float) (centerX + (outerRadius * Math.sin(Math.toRadians(currentAngle - gapAngle))));
                outerStartY = (float) (centerY + (outerRadius * Math.cos(Math.toRadians(currentAngle - gapAngle))));

                outerEndX = (float) (centerX + (outerRadius * Math.sin(Math.toRadians(currentAngle + gapAngle))));
                outerEndY = (float) (centerY + (outerRadius * Math.cos(Math.toRadians(currentAngle + gapAngle))));

                innerStartX = (float) (centerX + (innerRadius * Math.sin(Math.toRadians(currentAngle - gapAngle) - separatorAngle)));
                innerStartY = (float) (centerY + (innerRadius * Math.cos(Math.toRadians(currentAngle - gapAngle) - separatorAngle)));

                innerEndX = (float) (centerX + (innerRadius * Math.sin(Math.toRadians(currentAngle + gapAngle) + separatorAngle)));
                innerEndY = (float) (centerY + (innerRadius * Math.cos(Math.toRadians(currentAngle + gapAngle) + separatorAngle)));

                wedgePath.moveTo(outerStartX, outerStartY);
                wedgePath.lineTo(outerEndX, outerEndY);
                wedgePath.lineTo(innerEndX, innerEndY);
                wedgePath.lineTo(innerStartX, innerStartY);
                wedgePath.close();
                canvas.drawPath(wedgePath, fillPaint);
            }

            // Last separator, after the fourth slice. No boundary past the fifth slice is drawn.
            if (sliceAngles.length > 4) {
                // Draw the fourth separator
                currentAngle -= sliceAngles[3];
                outerStartX = (float) (centerX + (outerRadius * Math.sin(Math.toRadians(currentAngle - gapAngle))));
                outerStartY = (float) (centerY + (outerRadius * Math.cos(Math.toRadians(currentAngle - gapAngle))));

                outerEndX = (float) (centerX + (outerRadius * Math.sin(Math.toRadians(currentAngle + gapAngle))));
                outerEndY = (float) (centerY + (outerRadius * Math.cos(Math.toRadians(currentAngle + gapAngle))));

                innerStartX = (float) (centerX + (innerRadius * Math.sin(Math.toRadians(currentAngle - gapAngle) - separatorAngle)));
                innerStartY = (float) (centerY + (innerRadius * Math.cos(Math.toRadians(currentAngle - gapAngle) - separatorAngle)));

                innerEndX = (float) (centerX + (innerRadius * Math.sin(Math.toRadians(currentAngle + gapAngle) + separatorAngle)));
                innerEndY = (float) (centerY + (innerRadius * Math.cos(Math.toRadians(currentAngle + gapAngle) + separatorAngle)));

                wedgePath.moveTo(outerStartX, outerStartY);
                wedgePath.lineTo(outerEndX, outerEndY);
                wedgePath.lineTo(innerEndX, innerEndY);
                wedgePath.lineTo(innerStartX, innerStartY);
                wedgePath.close();
                canvas.drawPath(wedgePath, fillPaint);
            }
        }
    }
}
