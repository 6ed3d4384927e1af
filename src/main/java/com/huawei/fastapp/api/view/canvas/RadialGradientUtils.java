/*
 * Paints a two-circle radial gradient onto an Android Canvas using only solid fills. The color
 * stops are first rendered into a vertical linear-gradient bitmap, whose first column then serves
 * as a color lookup table. drawRadialGradient orders the circles by radius and calls configure,
 * which computes the center line, the two tangent lines of the cone joining the circles, their
 * apex and the tangent points, all kept in instance fields. For unequal radii configure goes
 * through computeTangentPoints (vertical center line) or solveTangentLines, and both finish by
 * placing far points on the tangent lines. addUpperPath, addLowerPath and drawCircleSteps then
 * read those fields to fill the end-color regions and to draw the interpolated circles, so
 * configure must run before them.
 */
package com.huawei.fastapp.api.view.canvas;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;

import com.huawei.fastapp.utils.FastLogUtils;

/**
 * Each configure call overwrites the geometry left by the previous one, and the path and circle
 * methods read whatever the last configure stored.
 */
public class RadialGradientUtils {
    private static final String TAG = "RadialGradientUtils";

    /**
     * Apex of the cone (tangentStartX/Y), tangent points on the start circle (upperLeft,
     * lowerLeft), far band corners for equal radii (upperRight, lowerRight), slopes of tangent
     * lines A and B, and the cone half-angle.
     */
    private double tangentStartX = 0d, tangentStartY = 0d, upperLeftX = 0d, upperRightX;
    private double upperRightY, lowerRightX, lowerRightY, upperLeftY, lowerLeftX;
    private double lowerLeftY, tangentSlopeA, tangentSlopeB, tangentAngle;
    /**
     * Y intercept of the line through both centers, paired with centerSlope.
     */
    private double centerLineIntercept;
    /**
     * Tangent points on the end circle: innerStart on line A, innerEnd on line B; the lower path
     * starts from them.
     */
    private double innerStartX = 0d, innerStartY = 0d, innerEndX = 0d, innerEndY = 0d;
    /**
     * Far points on the tangent lines: (farOffsetX, farX) lies on line A and (farOffsetY, farY) on
     * line B, each pair being an x followed by a y.
     */
    private double farOffsetX = 0d, farX = 0d, farOffsetY = 0d, farY = 0d;
    /**
     * Double.MAX_VALUE marks a vertical center line or the two axis-aligned equal-radius cases,
     * and makes the circle loops interpolate y linearly.
     */
    private double centerSlope = 0;
    /**
     * Near-edge points at x = 0 (or y = 0 for vertically aligned equal circles) that close the
     * equal-radius bands.
     */
    private double arcStartX = 0, arcStartY = 0, arcEndX = 0, arcEndY = 0;

    /**
     * Radii and centers as given to configure, where start is the smaller circle (on equal radii,
     * the gradient's end circle); the initial values are replaced by the first configure call.
     */
    private double endRadius = 80.0, startRadius = 40.0, endCenterX = 0, endCenterY = 0, startCenterX, startCenterY;

    /**
     * Sets the given paint's color according to the pixel in the Bitmap.
     * Then the Canvas will draw Circles with various radius and the given Bitmap's color.
     */
    private void drawCircleSteps(double startRadius, double endRadius, int steps, Bitmap bitmap, Paint paint,
                                 Canvas canvas, double startX, double endX, double startY, double endY,
                                 double endCenterX, double startCenterX, double endCenterY, double startCenterY) {
        int index;
        float centerX, centerY;
        double deltaRadius;
        double startRatio;
        // Shrinking gradient: index runs 1 to steps-1, so circles go from near the start radius
        // toward the end radius and each smaller one paints over the larger ones before it; index
        // 0 is not drawn here.
        if (startRadius >= endRadius) {
            for (int step = steps - 1; step > 0; step--) {
                index = steps - step;
                startRatio = index * 1.0f / steps;

                // Row = height * index / steps in integer math, so it stays below the bitmap
                // height; with steps = 140 and index = 35 the color comes from row 250 and the
                // ratio is 0.25.
                int pixel = bitmap.getPixel(0, bitmap.getHeight() * index / steps);
                paint.setColor(pixel);

                // With a vertical center line, x and y are both interpolated; otherwise y is taken
                // from the center line, which passes through both centers, so the point still lies
                // between them.
                if (CanvasUtils.doublesEqual(centerSlope, Double.MAX_VALUE)) {
                    centerX = (float) (startX + (endX - startX) * startRatio);
                    centerY = (float) (startY + (endY - startY) * startRatio);
                } else {
                    centerX = (float) (startX + (endX - startX) * startRatio);
                    centerY = (float) (centerSlope * centerX + centerLineIntercept);
                }
                // Radius interpolates linearly; start 80, end 40 and ratio 0.25 give 70.
                deltaRadius = startRadius + (endRadius - startRadius) * startRatio;
                canvas.drawCircle(centerX, centerY, (float) deltaRadius, paint);
            }
        } else {
            drawCircleStepsAlt(startRadius, endRadius, steps, bitmap, paint, canvas, startX, endX, startY, endY,
                    endCenterX, startCenterX, endCenterY, startCenterY);
        }
    }

    /**
     * Growing gradient (start radius smaller than end); the last four parameters and the fields
     * set by configure describe the outer and inner circles only for the enclosure test.
     */
    private void drawCircleStepsAlt(double startRadius, double endRadius, int steps, Bitmap bitmap, Paint paint,
                                    Canvas canvas, double startX, double endX, double startY, double endY,
                                    double endCenterX, double startCenterX, double endCenterY, double startCenterY) {
        int index;
        float centerX, centerY;
        int pixel;
        double startRatio;
        // Outer circle's bounding box encloses the inner one's, with the top edge compared
        // strictly.
        if (endCenterX + this.endRadius >= startCenterX + this.startRadius
                && endCenterX - this.endRadius <= startCenterX - this.startRadius
                && endCenterY + this.endRadius >= startCenterY + this.startRadius
                && endCenterY - this.endRadius < startCenterY - this.startRadius) {
            // Enclosed case: draw from the largest circle (index steps-1) down to index 1, so each
            // smaller circle stays on top.
            for (int step = steps - 1; step > 0; step--) {
                index = step;
                startRatio = index * 1.0 / steps;
                pixel = bitmap.getPixel(0, bitmap.getHeight() * index / steps);
                paint.setColor(pixel);

                if (CanvasUtils.doublesEqual(centerSlope, Double.MAX_VALUE)) {
                    centerX = (float) (startX + (endX - startX) * startRatio);
                    centerY = (float) (startY + (endY - startY) * startRatio);
                } else {
                    centerX = (float) (startX + (endX - startX) * startRatio);
                    centerY = (float) (centerSlope * centerX + centerLineIntercept);
                }
                float deltaRadius = (float) (startRadius + (endRadius - startRadius) * startRatio);
                canvas.drawCircle(centerX, centerY, deltaRadius, paint);
            }
        } else {
            // Otherwise draw from index 0 upward, so each larger circle covers the smaller ones
            // before it.
            for (int step = 0; step < steps; step++) {
                index = step;
                pixel = bitmap.getPixel(0, bitmap.getHeight() * index / steps);
                paint.setColor(pixel);
                startRatio = index * 1.0 / steps;
                if (CanvasUtils.doublesEqual(centerSlope, Double.MAX_VALUE)) {
                    centerX = (float) (startX + (endX - startX) * startRatio);
                    centerY = (float) (startY + (endY - startY) * startRatio);
                } else {
                    centerX = (float) (startX + (endX - startX) * startRatio);
                    centerY = (float) (centerSlope * centerX + centerLineIntercept);
                }
                float deltaRadius = (float) (startRadius + (endRadius - startRadius) * startRatio);
                canvas.drawCircle(centerX, centerY, deltaRadius, paint);
            }
        }
    }

    /**
     * Adds the upper Path of the Radial Gradient generating this area.
     * This area will be first filled with the color of one end of the Bitmap.
     * Then Circles with increasing radius and decreasing colors are drawn within this area.
     */
    private void addUpperPath(Path path, double startRadius, double endRadius, double startX, double endX,
                              double startY, double endY) {
        // Only equality of the radii is tested, so the order in which the caller passes them has
        // no effect.
        if (startRadius == endRadius) {
            // Equal radii, start to the right of end: the band runs from the far corners at x =
            // 3000 back to the start circle's tangent points.
            if (startX > endX) {
                path.moveTo((float) lowerRightX, (float) lowerRightY);
                path.lineTo((float) upperRightX, (float) upperRightY);
            } else if (startX == endX && !(startY < endY)) {
                path.moveTo((float) upperRightX, (float) upperRightY);
                path.lineTo((float) lowerRightX, (float) lowerRightY);
                path.lineTo((float) lowerLeftX, (float) lowerLeftY);
                path.lineTo((float) upperLeftX, (float) upperLeftY);
                return;
            } else {
                // Remaining equal-radius cases: the band starts at the near-edge points and runs
                // to the start circle's tangent points.
                path.moveTo((float) arcEndX, (float) arcEndY);
                path.lineTo((float) arcStartX, (float) arcStartY);
            }
        } else {
            // Unequal radii: a triangle from the cone apex to the two tangent points on the start
            // circle.
            path.moveTo((float) tangentStartX, (float) tangentStartY);
        }
        path.lineTo((float) upperLeftX, (float) upperLeftY);
        path.lineTo((float) lowerLeftX, (float) lowerLeftY);
    }

    /**
     * Adds the lower Path of the Radial Gradient generating this area.
     * This area will be filled with the color of one end of the Bitmap.
     * Then Circles with increasing radius and decreasing colors are drawn within this area.
     */
    private void addLowerPath(Path path, double startRadius, double endRadius, double startX, double endX,
                              double startY, double endY) {
        if (startRadius == endRadius) {
            // The caller has already moved to innerStart and drawn to innerEnd; these two lineTo
            // calls add the far corners, and the caller closes the shape.
            if (startX > endX || startX == endX && startY > endY) {
                path.lineTo((float) arcEndX, (float) arcEndY);
                path.lineTo((float) arcStartX, (float) arcStartY);
            } else {
                path.lineTo((float) lowerRightX, (float) lowerRightY);
                path.lineTo((float) upperRightX, (float) upperRightY);
            }
        } else {
            // Far point on line B first, then on line A, so consecutive vertices stay on the same
            // tangent line as innerEnd and innerStart.
            path.lineTo((float) farOffsetY, (float) farY);
            path.lineTo((float) farOffsetX, (float) farX);
        }
    }

    /**
     * tangentAlpha and tangentBeta are the y intercepts of lines A and B; a tangent point right of
     * the apex puts the far point at x = 3000, otherwise at x = 0 where y is the intercept; e.g.
     * slope 0.5, intercept 10 gives (3000, 1510).
     */
    private void offsetFarPoints(double tangentAlpha, double tangentBeta) {

        if (upperLeftX > tangentStartX) {
            farOffsetX = 3000.0;
            farX = tangentAlpha + farOffsetX * tangentSlopeA;
        } else {
            farOffsetX = 0.0;
            farX = tangentAlpha;
        }
        if (lowerLeftX > tangentStartX) {
            farOffsetY = 3000.0;
            farY = tangentBeta + farOffsetY * tangentSlopeB;

        } else {
            farOffsetY = 0.0;
            farY = tangentBeta;
        }
    }

    /**
     * Computes apex, tangent lines and tangent points for a sloped center line with unequal radii;
     * radius is the distance from the start center to the apex and normalSlope is the center-line
     * slope.
     */
    private void solveTangentLines(double radius, double normalSlope) {
        // intersections of the center line with the circle of the given radius around the start center
        double lineXY = centerSlope * centerSlope + 1;
        // Substituting y = m·x + b into the circle gives (m²+1)x² + 2(b·m − m·cy − cx)x + (cx² +
        // (b − cy)² − radius²) = 0; these are its coefficients.
        double lineX = (centerLineIntercept * centerSlope - centerSlope * startCenterY - startCenterX) * 2;
        double line1 = startCenterX * startCenterX + Math.pow(centerLineIntercept - startCenterY, 2)
                - radius * radius;
        // Quadratic formula: line3/line5 are the two x roots and line4/line6 their y values on the
        // center line.
        double line2 = -lineX + Math.sqrt(lineX * lineX - 4 * lineXY * line1);
        double line3 = line2 / (2 * lineXY);
        double line4 = centerSlope * line3 + centerLineIntercept;
        double line5 = (-lineX - Math.sqrt(lineX * lineX - 4 * lineXY * line1)) / (2 * lineXY);
        double line6 = centerSlope * line5 + centerLineIntercept;
        // Keeps the intersection farther from the end center as the apex.
        if (Math.pow(line6 - endCenterY, 2) + Math.pow(line5 - endCenterX, 2) - (Math.pow(line4 - endCenterY, 2)
                + Math.pow(line3 - endCenterX, 2)) > 0) {
            tangentStartX = line5;
            tangentStartY = line6;
        } else {
            tangentStartX = line3;
            tangentStartY = line4;
        }
        // Half-angle of the cone from sin θ = start radius / apex distance; 40 / 100 gives about
        // 23.6 degrees.
        tangentAngle = Math.asin(startRadius / radius);
        // lineLa = m·tan θ; the tangent slopes are tan(φ ∓ θ) = (m ∓ tan θ) / (1 ± m·tan θ), so 1
        // + lineLa = 0 leaves slope A undefined and 1 − lineLa = 0 leaves slope B undefined.
        double lineLa = Math.tan(tangentAngle) * normalSlope;
        double tangentAlpha;
        double tangentBeta;
        // Slope A undefined: only slope B is computed, and the line A points are set directly from
        // the center x values and the apex y.
        if (1 + lineLa == 0) {
            upperLeftX = startCenterX;
            upperLeftY = tangentStartY;
            tangentSlopeB = (normalSlope + Math.tan(tangentAngle)) / (1 - Math.tan(tangentAngle) * normalSlope);
            tangentAlpha = startCenterX;
            tangentBeta = tangentStartY - tangentSlopeB * tangentStartX;
            // Perpendicular to line B through each center; its intersection with line B gives the
            // tangent point.
            double tangentGamma = -1 / tangentSlopeB;
            double startTangent = startCenterY - tangentGamma * startCenterX;
            double endTangent = endCenterY - tangentGamma * endCenterX;
            lowerLeftX = (-startTangent + tangentBeta) / (-tangentSlopeB + tangentGamma);
            lowerLeftY = (tangentGamma * tangentBeta - startTangent * tangentSlopeB) / (tangentGamma - tangentSlopeB);
            innerStartX = endCenterX;
            innerStartY = tangentStartY;
            innerEndX = (-endTangent + tangentBeta) / (-tangentSlopeB + tangentGamma);
            innerEndY = (tangentGamma * tangentBeta - endTangent * tangentSlopeB) / (tangentGamma - tangentSlopeB);
        } else if (1 - lineLa == 0) {
            lowerLeftX = tangentStartX;
            lowerLeftY = startCenterY;
            tangentSlopeA = (normalSlope - Math.tan(tangentAngle)) / (Math.tan(tangentAngle) * normalSlope + 1);
            tangentAlpha = tangentStartY - tangentSlopeA * tangentStartX;
            tangentBeta = startCenterX;
            double tangentGamma = -1 / tangentSlopeA;
            double startTangentAlpha = startCenterY - tangentGamma * startCenterX;
            double endTangentAlpha = endCenterY - tangentGamma * endCenterX;
            upperLeftX = (-startTangentAlpha + tangentAlpha) / (-tangentSlopeA + tangentGamma);
            upperLeftY = (tangentGamma * tangentAlpha - startTangentAlpha * tangentSlopeA) / (tangentGamma
                    - tangentSlopeA);
            innerEndX = tangentStartX;
            innerEndY = endCenterY;
            innerStartX = (-endTangentAlpha + tangentAlpha) / (-tangentSlopeA + tangentGamma);
            innerStartY = (tangentGamma * tangentAlpha - endTangentAlpha * tangentSlopeA) / (tangentGamma
                    - tangentSlopeA);
        } else {
            tangentSlopeA = (normalSlope - Math.tan(tangentAngle)) / (Math.tan(tangentAngle) * normalSlope + 1);
            tangentAlpha = tangentStartY - tangentSlopeA * tangentStartX;
            tangentSlopeB = (normalSlope + Math.tan(tangentAngle)) / (1 - Math.tan(tangentAngle) * normalSlope);
            tangentBeta = tangentStartY - tangentSlopeB * tangentStartX;
            // Horizontal line A: its perpendicular through a center is vertical, so the tangent
            // point is (center x, apex y) and −1/slope is used only for line B.
            if (tangentSlopeA == 0) {
                upperLeftX = startCenterX;
                upperLeftY = tangentStartY;
                double startTangent = startCenterY - upperLeftX * (-1 / tangentSlopeB);
                innerStartX = endCenterX;
                innerStartY = tangentStartY;
                double endTangent = endCenterY - innerStartX * (-1 / tangentSlopeB);
                lowerLeftX = (-startTangent + tangentBeta) / (-tangentSlopeB + (-1 / tangentSlopeB));
                lowerLeftY = ((-1 / tangentSlopeB) * tangentBeta - startTangent * tangentSlopeB) /
                        (-1 / tangentSlopeB - tangentSlopeB);
                innerEndX = (-endTangent + tangentBeta) / (-tangentSlopeB + (-1 / tangentSlopeB));
                innerEndY = ((-1 / tangentSlopeB) * tangentBeta - endTangent * tangentSlopeB) / (-1 / tangentSlopeB
                        - tangentSlopeB);
            } else if (tangentSlopeB == 0) {
                lowerLeftX = startCenterX;
                lowerLeftY = tangentStartY;
                double startTangent = startCenterY - lowerLeftX * (-1 / tangentSlopeA);
                innerEndX = endCenterX;
                innerEndY = tangentStartY;
                double endTangent = endCenterY - innerEndX * (-1 / tangentSlopeA);
                upperLeftX = (-startTangent + tangentAlpha) / (-tangentSlopeA + (-1 / tangentSlopeA));
                upperLeftY = ((-1 / tangentSlopeA) * tangentAlpha - startTangent * tangentSlopeA)
                        / (-1 / tangentSlopeA - tangentSlopeA);
                innerStartX = (-endTangent + tangentAlpha) / (-tangentSlopeA + (-1 / tangentSlopeA));
                innerStartY = ((-1 / tangentSlopeA) * tangentAlpha - endTangent * tangentSlopeA)
                        / (-1 / tangentSlopeA - tangentSlopeA);
            } else {
                // Each tangent point is the foot of the perpendicular from a center: for y = s·x +
                // a and y = g·x + c with g = −1/s, x = (a − c)/(g − s) and y = (g·a − c·s)/(g −
                // s); startTangentAlpha belongs to line B and startTangentBeta to line A.
                double startTangentAlpha = startCenterY - (startCenterX * (-1 / tangentSlopeB));
                double startTangentBeta = startCenterY - (startCenterX * (-1 / tangentSlopeA));
                upperLeftX = (-startTangentBeta + tangentAlpha) / (-tangentSlopeA + (-1 / tangentSlopeA));
                upperLeftY = ((-1 / tangentSlopeA) * tangentAlpha - startTangentBeta * tangentSlopeA)
                        / (-1 / tangentSlopeA - tangentSlopeA);
                lowerLeftX = (-startTangentAlpha + tangentBeta) / (-tangentSlopeB + (-1 / tangentSlopeB));
                lowerLeftY = ((-1 / tangentSlopeB) * tangentBeta - startTangentAlpha * tangentSlopeB)
                        / (-1 / tangentSlopeB - tangentSlopeB);
                // Same construction for the end circle, giving innerStart on line A and innerEnd
                // on line B.
                double endTanlentGamma = endCenterY - (endCenterX * (-1 / tangentSlopeA));
                double endTangentDelta = endCenterY - (endCenterX * (-1 / tangentSlopeB));
                innerStartX = (-endTanlentGamma + tangentAlpha) / (-tangentSlopeA + (-1 / tangentSlopeA));
                innerStartY = ((-1 / tangentSlopeA) * tangentAlpha - endTanlentGamma * tangentSlopeA)
                        / (-1 / tangentSlopeA - tangentSlopeA);
                innerEndX = (-endTangentDelta + tangentBeta) / (-tangentSlopeB + (-1 / tangentSlopeB));
                innerEndY = ((-1 / tangentSlopeB) * tangentBeta - endTangentDelta * tangentSlopeB)
                        / (-1 / tangentSlopeB - tangentSlopeB);
            }
        }
        // Uses the far-point variant that also handles a tangent line with the apex's x.
        applyEndpointOffsets(tangentAlpha, tangentBeta);
    }

    /**
     * Handles a vertical center line with unequal radii: tangentX is the shared center x, radius
     * the apex distance, and endY, startY, endX the end and start center coordinates.
     */
    private void computeTangentPoints(double radius, double tangentX, double endY, double startY, double endX) {
        tangentStartX = tangentX;

        double delta = startCenterY + radius;
        double gamma = startCenterY - radius;
        // Apex candidates lie radius above and below the start center; the one farther from the
        // end center is kept; start y 0, end y 100 and radius 100 give an apex y of −100.
        if (Math.pow(gamma - endCenterY, 2) - Math.pow(delta - endCenterY, 2) > 0) {
            tangentStartY = gamma;
        } else {
            tangentStartY = delta;
        }
        tangentAngle = Math.asin(startRadius / radius);
        // Tangent points sit r·cos θ to either side of the center and r·sin θ toward the apex; r =
        // 40 and θ ≈ 23.6° give offsets of about 36.7 and 16.
        upperLeftX = startCenterX - startRadius * Math.cos(tangentAngle);
        if (endY < startY) {
            upperLeftY = startCenterY + startRadius * Math.sin(tangentAngle);
            lowerLeftY = startCenterY + startRadius * Math.sin(tangentAngle);
        } else {
            upperLeftY = startCenterY - startRadius * Math.sin(tangentAngle);
            lowerLeftY = startCenterY - startRadius * Math.sin(tangentAngle);
        }
        lowerLeftX = startCenterX + startRadius * Math.cos(tangentAngle);
        // The −1/0 placeholders leave the plain rise over run (s·(−1)/(−1) = s) or
        // Double.MAX_VALUE when the tangent point shares the apex's x.
        tangentSlopeA = (tangentStartX - upperLeftX == 0 ? -1 : (tangentStartY - upperLeftY) / (tangentStartX
                - upperLeftX));
        double denominatorA = tangentStartX - upperLeftX == 0 ? 0 : -1;
        tangentSlopeA = denominatorA == 0 ? Double.MAX_VALUE : tangentSlopeA * -1 / denominatorA;
        tangentSlopeB = (tangentStartX - lowerLeftX == 0 ? -1 : (tangentStartY - lowerLeftY) / (tangentStartX
                - lowerLeftX));
        double denominatorB = tangentStartX - lowerLeftX == 0 ? 0 : -1;
        tangentSlopeB = denominatorB == 0 ? Double.MAX_VALUE : tangentSlopeB * -1 / denominatorB;

        // Y intercepts of tangent lines A and B.
        double tangentAlpha = tangentStartY - (tangentSlopeA * tangentStartX);
        double tangentBeta = tangentStartY - (tangentSlopeB * tangentStartX);
        // End-circle tangent points, offset by R·cos θ sideways and R·sin θ toward the start
        // center's side.
        innerStartX = endX - endRadius * Math.cos(tangentAngle);
        if (endY > startY) {
            innerStartY = endY - endRadius * Math.sin(tangentAngle);
            innerEndY = endY - endRadius * Math.sin(tangentAngle);
        } else {
            innerStartY = endY + endRadius * Math.sin(tangentAngle);
            innerEndY = endY + endRadius * Math.sin(tangentAngle);
        }
        innerEndX = endX + endRadius * Math.cos(tangentAngle);
        offsetFarPoints(tangentAlpha, tangentBeta);
    }

    /**
     * Like offsetFarPoints, with an added case: when a tangent point shares the apex's x, the far
     * point keeps that x and takes y = 30000 if the tangent point's y is larger than the apex's,
     * else 0.
     */
    private void applyEndpointOffsets(double tangentAlpha, double tangentBeta) {

        if (upperLeftX > tangentStartX) {
            farOffsetX = 3000.0;
            farX = tangentAlpha + farOffsetX * tangentSlopeA;
        } else if (CanvasUtils.doublesEqual(upperLeftX, tangentStartX)) {
            if (upperLeftY > tangentStartY) {
                farX = 30000;
            } else {
                farX = 0;
            }
            farOffsetX = tangentStartX;
        } else {
            farOffsetX = 0.0;
            farX = tangentAlpha;
        }
        if (lowerLeftX > tangentStartX) {
            farOffsetY = 3000.0;
            farY = tangentBeta + farOffsetY * tangentSlopeB;

        } else if (CanvasUtils.doublesEqual(lowerLeftX, tangentStartX)) {
            if (lowerLeftY > tangentStartY) {
                farY = 30000;
            } else {
                farY = 0;
            }
            farOffsetY = tangentStartX;
        } else {
            farOffsetY = 0.0;
            farY = tangentBeta;
        }

    }

    /**
     * Draws the Radial Gradient between the start circle and the end circle onto the given Canvas.
     */
    public void drawRadialGradient(double startX, double startY, double startRadius, double endX, double endY,
                                   double endRadius, int[] colors, float[] radialPositions, Canvas canvas) {
        // the inner circle is the smaller one, the outer circle the larger one
        double innerX, innerY, innerRadius, outerX, outerY, outerRadius;
        // Ties take this branch, so with equal radii the end circle becomes the inner one.
        if (startRadius >= endRadius) {
            outerX = startX;
            outerY = startY;
            outerRadius = startRadius;
            innerX = endX;
            innerY = endY;
            innerRadius = endRadius;
        } else {
            innerX = startX;
            innerY = startY;
            innerRadius = startRadius;
            outerX = endX;
            outerY = endY;
            outerRadius = endRadius;
        }

        // A vertical LinearGradient drawn over the whole bitmap turns colors and radialPositions
        // into a ramp; later code reads column 0, with row 0 holding the first stop and the bottom
        // row the last.
        Bitmap bitmap = Bitmap.createBitmap(1000, 1000, Bitmap.Config.ARGB_8888);
        Canvas canvasRadial = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(
                new LinearGradient(0, 0, 0, 1000, colors, radialPositions, Shader.TileMode.CLAMP));
        canvasRadial.drawRect(0, 0, 1000, 1000, paint);

        Paint paintLr = new Paint(Paint.ANTI_ALIAS_FLAG);
        paintLr.setStyle(Paint.Style.FILL_AND_STROKE);
        paintLr.setColor(bitmap.getPixel(0, 0));
        // Inner circle gets the ramp's first color and outer circle its last, whichever one the
        // caller called start.
        canvas.drawCircle((float) innerX, (float) innerY, (float) innerRadius, paintLr);
        paintLr.setColor(bitmap.getPixel(0, bitmap.getHeight() - 1));
        canvas.drawCircle((float) outerX, (float) outerY, (float) outerRadius, paintLr);

        // Step count is center distance plus radius difference, truncated; inner (0,0) r 40 and
        // outer (100,0) r 80 give 100 + 40 = 140 circles.
        int paintSizeD = (int) (Math.sqrt(Math.pow(outerY - innerY, 2) + Math.pow(outerX - innerX, 2))
                + (outerRadius - innerRadius));

        // configure always receives the inner circle as start, so the apex and upper path belong
        // to the smaller circle.
        configure(innerX, innerY, innerRadius, outerX, outerY, outerRadius);
        Path path = new Path();
        addUpperPath(path, endRadius, startRadius, startX, endX, startY, endY);
        path.close();
        // colors[0] when start is the smaller circle, else the last color; the lower region below
        // takes the opposite end color.
        paintLr.setColor(startRadius <= endRadius ? colors[0] : colors[colors.length - 1]);
        canvas.drawPath(path, paintLr);

        Path pathA = new Path();
        // The lower region starts at the tangent points on the outer circle and is completed by
        // addLowerPath.
        pathA.moveTo((float) innerStartX, (float) innerStartY);
        pathA.lineTo((float) innerEndX, (float) innerEndY);

        addLowerPath(pathA, startRadius, endRadius, startX, endX, startY, endY);

        paintLr.setColor(startRadius <= endRadius ? colors[colors.length - 1] : colors[0]);
        // When the outer circle's bounds enclose the inner one's, the area from 0 to 3000 on both
        // axes is first flooded with the lower region's color.
        if (outerX + outerRadius >= innerX + innerRadius && outerX - outerRadius <= innerX - innerRadius
                && outerY + outerRadius >= innerY + innerRadius
                && outerY - outerRadius < innerY - innerRadius) {
            canvas.drawRect(0, 0, 3000, 3000, paintLr);
        }
        pathA.close();
        canvas.drawPath(pathA, paintLr);

        // The original start and end radii and centers decide drawing order and interpolation; the
        // outer and inner values are used only for the enclosure test in drawCircleStepsAlt.
        drawCircleSteps(startRadius, endRadius, paintSizeD, bitmap, paintLr, canvas, startX, endX, startY, endY,
                outerX, innerX, outerY, innerY);
    }

    /**
     * Configures variables mainly used for drawing.
     */
    public void configure(double originX, double originY, double startRadius, double endX, double endY,
                          double endRadius) {
        // Stays 0 for equal radii, whose branches never read it.
        double length = 0d;
        endCenterX = endX;
        endCenterY = endY;
        this.endRadius = endRadius;
        this.startRadius = startRadius;
        startCenterX = originX;
        startCenterY = originY;

        if (endRadius != startRadius) {
            // Distance from the start center to the apex by similar triangles, D·r / (R − r); D =
            // 100, r = 40, R = 80 give 100.
            length = Math.abs(Math.sqrt(Math.pow(endY - originY, 2f) + Math.pow(endX - originX, 2f)) * startRadius
                    / (endRadius - startRadius));
        } else {
            tangentAngle = 0d;
            // Equal radii on a horizontal line: tangent lines are y = cy ∓ r, with far corners at
            // x = 3000 and near-edge points at x = 0.
            if (CanvasUtils.doublesEqual(originY, endY)) {
                upperLeftX = startCenterX;
                upperLeftY = startCenterY - startRadius;
                lowerLeftX = upperLeftX;
                lowerLeftY = startCenterY + startRadius;
                upperRightX = 3000.0;
                upperRightY = startCenterY - startRadius;
                lowerRightX = upperRightX;
                lowerRightY = startCenterY + startRadius;
                innerStartX = endCenterX;
                innerStartY = endCenterY - startRadius;
                innerEndX = innerStartX;
                innerEndY = endCenterY + startRadius;
                arcStartX = 0;
                arcStartY = endCenterY - startRadius;
                arcEndX = 0;
                arcEndY = endCenterY + startRadius;
                centerSlope = Double.MAX_VALUE;
                tangentSlopeA = Double.MAX_VALUE;
                tangentSlopeB = Double.MAX_VALUE;
                // centerLineIntercept is not updated, and the circle loops do not read it while
                // centerSlope is Double.MAX_VALUE.
                return;
            } else if (CanvasUtils.doublesEqual(originX, endX)) {
                upperLeftX = startCenterX - startRadius;
                upperLeftY = startCenterY;
                lowerLeftX = startCenterX + startRadius;
                lowerLeftY = upperLeftY;
                upperRightX = startCenterX - startRadius;
                upperRightY = 3000;
                lowerRightX = startCenterX + startRadius;
                lowerRightY = upperRightY;
                innerStartX = endCenterX - startRadius;
                innerStartY = endCenterY;
                innerEndX = endCenterX + startRadius;
                innerEndY = innerStartY;
                arcStartX = endCenterX - startRadius;
                arcStartY = 0;
                arcEndX = endCenterX + startRadius;
                arcEndY = 0;
                centerSlope = Double.MAX_VALUE;
                tangentSlopeA = Double.MAX_VALUE;
                tangentSlopeB = Double.MAX_VALUE;
                return;
            } else {
                // Equal radii on a sloped line continue to the slope code and the equal-radius
                // branch below.
                FastLogUtils.d(TAG, "Other cases.");
            }
        }

        // slope and intercept of the line through both centers
        double lineSlope = endCenterX - originX == 0 ? -1 : (endCenterY - originY) / (endCenterX - originX);
        double slopeDenominator = endCenterX - originX == 0 ? 0 : -1;
        // For a vertical line the intercept stays at originX and is passed to computeTangentPoints
        // as the apex x.
        double intercept = originX;
        if (endCenterX - originX != 0) {
            intercept = originY - originX * ((endCenterY - originY) / (endCenterX - originX));
        }
        centerSlope = slopeDenominator == 0 ? Double.MAX_VALUE : lineSlope * -1 / slopeDenominator;
        centerLineIntercept = slopeDenominator == 0 ? Double.MAX_VALUE : intercept * -1 / slopeDenominator;

        if (CanvasUtils.doublesEqual(centerSlope, Double.MAX_VALUE)) {
            computeTangentPoints(length, intercept, endY, originY, endX);
        } else if (CanvasUtils.doublesEqual(endRadius, startRadius)) {
            // Parallel tangent lines shifted in y by r / cos φ: the degree conversion round-trips,
            // and m / sin φ = 1 / cos φ; m = 1 and r = 10 give intercepts b ± 14.14.
            double tangentAlpha = centerLineIntercept + centerSlope * (startRadius / Math.sin(Math.toDegrees(Math.atan(
                    centerSlope)) / 180 * Math.PI));
            double tangentBeta = centerLineIntercept - centerSlope * (startRadius / Math.sin(Math.toDegrees(Math.atan(
                    centerSlope)) / 180 * Math.PI));
            tangentSlopeA = centerSlope;
            tangentSlopeB = centerSlope;
            double tangentGamma = -1 / tangentSlopeA;
            double tangentDelta = -1 / tangentSlopeB;
            double startTangentDelta = startCenterY - tangentGamma * startCenterX;
            double startTangentEpsilon = startCenterY - tangentDelta * startCenterX;
            upperLeftX = (-startTangentDelta + tangentAlpha) / (-tangentSlopeA + tangentGamma);
            upperLeftY = (tangentGamma * tangentAlpha - startTangentDelta * tangentSlopeA)
                    / (tangentGamma - tangentSlopeA);
            lowerLeftX = (-startTangentEpsilon + tangentBeta) / (-tangentSlopeB + tangentDelta);
            lowerLeftY = (tangentDelta * tangentBeta - startTangentEpsilon * tangentSlopeB)
                    / (tangentDelta - tangentSlopeB);
            double endTangentAlpha = endCenterY - tangentGamma * endCenterX;
            double endTangentBeta = endCenterY - tangentDelta * endCenterX;
            innerStartX = (-endTangentAlpha + tangentAlpha) / (-tangentSlopeA + tangentGamma);
            innerStartY = (tangentGamma * tangentAlpha - endTangentAlpha * tangentSlopeA)
                    / (tangentGamma - tangentSlopeA);
            innerEndX = (-endTangentBeta + tangentBeta) / (-tangentSlopeB + tangentDelta);
            innerEndY = (tangentDelta * tangentBeta - endTangentBeta * tangentSlopeB)
                    / (tangentDelta - tangentSlopeB);
            // Far corners on each line at x = 3000, near-edge points at x = 0, where y is the
            // line's intercept.
            upperRightX = 3000;
            upperRightY = tangentAlpha + upperRightX * tangentSlopeA;
            lowerRightX = 3000;
            lowerRightY = tangentBeta + lowerRightX * tangentSlopeB;
            arcEndX = 0;
            arcEndY = tangentBeta;
            arcStartX = 0;
            arcStartY = tangentAlpha;
        } else {
            // Unequal radii on a sloped center line.
            solveTangentLines(length, lineSlope);
        }
    }

}
