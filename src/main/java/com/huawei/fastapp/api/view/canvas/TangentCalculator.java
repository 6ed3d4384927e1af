/*
 * Finds a circle of the set radius touching two lines that meet at a vertex, then the arc between
 * its touching points. computeTangentPoints builds both lines from three points, tries four
 * positions at distance radius from each line and keeps in pointX and pointY the first that
 * isTangentPoint places on the bisector inside the angle; that test also sets sweepAngle.
 * computeTangentAngles then finds the foot of the perpendicular from that point to each line, and
 * setAngleDelta turns their directions into startAngle. setRadius must come before
 * computeTangentPoints; results are read through the getters.
 */
package com.huawei.fastapp.api.view.canvas;

import java.util.ArrayList;
import java.util.List;

/**
 * Computes the tangent point, start angle and sweep angle of an arc that is tangent to two lines.
 */
public class TangentCalculator {
    // X coordinate of tangent point position
    private float pointX;

    // Y coordinate of tangent point position
    private float pointY;

    //arc radius
    private float radius;

    //arc start angle
    private double startAngle;

    //arc sweep angle
    private double sweepAngle;

    private static class CandidatePoint {

        private float x;
        private float y;

        public CandidatePoint(float x,float y) {
            this.x = x;
            this.y = y;
        }

        public float getX() {
            return x;
        }

        public float getY() {
            return y;
        }

    }

    /**
     * Direction in whole degrees from (pointX, pointY) to a foot point on a y-down canvas, so 0
     * points along +x and 90 along +y; negative results get 360 added, keeping the value from 0 up
     * to 360. The helper is chosen by whether the foot lies below (larger y), level with, or above
     * that point.
     */
    private double computeAngle(float coordX, float coordY, float ultimate, float penultimate) {
        double angle = 0;
        if (coordY > pointY) {
            angle = angleOnUpperSide(ultimate, penultimate);
        } else if (CanvasUtils.floatsEqual(pointY, coordY)) {
            if (coordX > pointX) {
                angle = 0;
            } else {
                angle = 180;
            }
        } else {
            angle = angleOnLowerSide(ultimate, penultimate);
        }
        return angle < 0 ? angle + 360 : angle;
    }

    private double angleOnUpperSide(float ultimate, float penultimate) {
        double angle = 0;
        // Float.MAX_VALUE is the vertical-line marker; a horizontal line puts the foot straight
        // below at 90 degrees.
        if (ultimate == Float.MAX_VALUE) {
            angle = 180;
        } else if (ultimate == 0) {
            angle = 90;
        } else if (ultimate > 0) {
            // With slope 1 the perpendicular slope is -1, atan gives -45, and the foot lies down
            // and left at 135 degrees.
            angle = 180 + Math.round(Math.toDegrees(Math.atan(penultimate)));
        } else {
            angle = 0 + Math.round(Math.toDegrees(Math.atan(penultimate)));
        }
        return angle;
    }

    private double angleOnLowerSide(float ultimate, float penultimate) {
        double angle = 0;
        if (ultimate == Float.MAX_VALUE) {
            angle = 180;
        } else if (ultimate == 0) {
            angle = 270;
        } else if (ultimate > 0) {
            angle = 0 + Math.round(Math.toDegrees(Math.atan(penultimate)));
        } else {
            // With slope -1 the perpendicular slope is 1, so -180 + 45 = -135, which computeAngle
            // turns into 225.
            angle = -180 + Math.round(Math.toDegrees(Math.atan(penultimate)));
        }
        return angle;
    }

    /**
     * Returns -coordY / ultimate; given a line's b and c it yields the line's y-intercept, and
     * Float.MAX_VALUE when b is 0.
     */
    private float perpendicularSlope(float ultimate, float coordY) {
        float value = 0;
        if (ultimate == 0) {
            value = Float.MAX_VALUE;
        } else {
            value = (-1 * coordY) / ultimate;
        }
        return value;
    }

    /**
     * Given a line's a and b it returns -a / b, the line's slope, and Float.MAX_VALUE when b is 0.
     */
    private float perpendicularInverseSlope(float ultimate, float coordY) {
        float value = 0;
        if (coordY == 0) {
            value = Float.MAX_VALUE;
        } else {
            value = (-1 * ultimate) / coordY;
        }
        return value;
    }

    /**
     * Applies the law of cosines to distances from the vertex (invalidX, invalidY): angleA is the
     * angle between the two lines there, angleB and angleC the angles between the candidate and
     * each line. The candidate passes when both halves are within 3 degrees of angleA. sweepAngle
     * becomes 180 - angleA for each candidate tested, a value that does not depend on the
     * candidate; perpendicular lines give a 90-degree sweep.
     */
    private boolean isTangentPoint(float targetPointX,float targetPointY, float invalidX,
    float invalidY,float effectualX,float effectualY,float coordX,float coordY) {
        double interval1 = Math.sqrt((invalidX-effectualX)*(invalidX-effectualX)+(invalidY-effectualY)*(invalidY-effectualY));
        double interval2 = Math.sqrt((invalidX-coordX)*(invalidX-coordX)+(invalidY-coordY)*(invalidY-coordY));
        double interval3 = Math.sqrt((coordX-effectualX)*(coordX-effectualX)+(coordY-effectualY)*(coordY-effectualY));

        double invalidToTargetPointY = Math.sqrt((invalidX-targetPointX)*(invalidX-targetPointX)+(invalidY-targetPointY)*(invalidY-targetPointY));
        double effectualToTargetPointY = Math.sqrt((effectualX-targetPointX)*(effectualX-targetPointX)+(effectualY-targetPointY)*(effectualY-targetPointY));
        double coordToTargetPointY = Math.sqrt((coordX-targetPointX)*(coordX-targetPointX)+(coordY-targetPointY)*(coordY-targetPointY));

        double s1 = ((interval1 * interval1 + interval2 * interval2 - interval3 * interval3) / (interval2 * (interval1 * 2)));
        double angleA = Math.toDegrees(Math.acos(s1));
        sweepAngle = 180 - angleA;

        double s2 = ((interval2 * interval2 + invalidToTargetPointY * invalidToTargetPointY - coordToTargetPointY * coordToTargetPointY) / (interval2 * 2 * invalidToTargetPointY));
        // If rounding pushes a cosine beyond -1 or 1, acos returns NaN and the comparison below
        // fails.
        double angleB = Math.toDegrees(Math.acos(s2));

        double s3 = ((interval1 * interval1 + invalidToTargetPointY * invalidToTargetPointY - effectualToTargetPointY * effectualToTargetPointY) / (interval1 * 2 * invalidToTargetPointY));
        double angleC = Math.toDegrees(Math.acos(s3));

        // The results are accepted within 3 degrees of error
        if (Math.abs(angleA - (angleC * 2)) < 3 && Math.abs(angleA - (angleB * 2)) < 3) {
            return true;
        }
        return false;
    }


    /**
     * For each line, finds the foot of the perpendicular from (pointX, pointY), truncated to whole
     * numbers, then the direction of that foot. The inverse arguments are replaced with -1 / slope
     * before use, so the zeros passed in remain only for vertical and horizontal lines.
     */
    private void computeTangentAngles(float invalidX,float invalidY,float coordX,float coordY,float ultimate1,
    float penultimate1,float ultimate2,float penultimate2,float inverse1,float inverse2) {
        if (ultimate1 == Float.MAX_VALUE) {
            // A vertical line's foot shares the centre's y; its x is the line's own x from the
            // caller's point.
            invalidY = pointY;
        } else if (ultimate1 == 0) {
            invalidX = pointX;
        } else {
            inverse1 = (-1.0f * 1) / ultimate1;
            // phi1 is the intercept of the perpendicular through the centre; equating it with y =
            // ultimate1 * x + penultimate1 gives the foot's x.
            float phi1 = this.pointY - inverse1 * pointX;
            invalidX = (int) ((penultimate1 - phi1) / (inverse1 - ultimate1));
            invalidY = (int) (inverse1 * invalidX + phi1);
        }

        if (ultimate2 == Float.MAX_VALUE) {
            coordY = pointY;
        } else if (ultimate2 == 0) {
            coordX = pointX;
        } else {
            inverse2 = (-1.0f * 1) / ultimate2;
            float phi2 = this.pointY - inverse2 * pointX;
            coordX = (int) ((penultimate2 - phi2) / (inverse2 - ultimate2));
            coordY = (int) (inverse2 * coordX + phi2);
        }

        double angle1 = computeAngle(invalidX, invalidY, ultimate1, inverse1);
        double angle2 = computeAngle(coordX, coordY, ultimate2, inverse2);
        setAngleDelta(angle1, angle2);
    }

    /**
     * The start is the smaller direction unless the two lie more than 180 apart, when the arc
     * crosses 0: for 350 and 10 the start becomes -(360 - 350) = -10. Only startAngle is set here.
     */
    private void setAngleDelta(double angle1, double angle2) {
        if (Math.abs(angle1 - angle2) > 180) {
            double angle = angle1 > angle2 ? 360 - angle1 : 360 - angle2;
            startAngle = angle * -1;
        } else {
            startAngle = angle1 > angle2 ? angle2 : angle1;
        }
    }

    public float getRadius() {
        return radius;
    }

    public double getStartAngle() {
        return startAngle;
    }

    public double getSweepAngle() {
        return sweepAngle;
    }

    public float getPointX() {
        return pointX;
    }

    public float getPointY() {
        return pointY;
    }

    /**
     * Treats (coef1, coef2) as the vertex and (coef3, coef4) and (coef5, coef6) as points on the
     * two lines through it.
     */
    public void computeTangentPoints(float coef1, float coef2,float coef3,float coef4,float coef5, float coef6) {
        // straight line 1: a1 * x + b1 * y + c1 = 0
        float deltaX1 = coef3 - coef1;
        // A vertical line x = coef1 is written as -x + coef1 = 0, any other as slope * x - y +
        // intercept = 0, so b is 0 or -1.
        float a1 = deltaX1 == 0 ? -1 : (coef4 - coef2) / deltaX1;
        float b1 = deltaX1 == 0 ? 0 : -1;
        float c1 = deltaX1 == 0 ? coef1 : coef2 - (coef4 - coef2) * coef1 / deltaX1;

        // straight line 2: a2 * x + b2 * y + c2 = 0
        float deltaX2 = coef5 - coef1;
        float a2 = deltaX2 == 0 ? -1 : (coef6 - coef2) / deltaX2;
        float b2 = deltaX2 == 0 ? 0 : -1;
        float c2 = deltaX2 == 0 ? coef1 : coef2 - (coef6 - coef2) * coef1 / deltaX2;

        // list of stored points
        List<CandidatePoint> pointList = new ArrayList<>();

        double norm2 = a2 * a2 + b2 * b2;
        double b2c1 = b2 * c1;
        double b1c2 = b1 * c2;
        double norm1 = a1 * a1 + b1 * b1;
        // Parallel lines give a zero denominator; the double quotient is then infinite or NaN,
        // which the int casts below clamp or turn into 0.
        double denominator = b1 * a2 - a1 * b2;

        double numerator = 0;
        double molecular = 0;

        // first candidate point
        pointX = (int) ((radius * b1 * Math.sqrt(norm2) + b2c1 - b1c2 - radius * b2 * Math.sqrt(norm1)) / denominator);
        // Each candidate solves a * x + b * y + c = plus or minus radius * sqrt(a * a + b * b) for
        // both lines, one sign pair per candidate, so it lies at distance radius from each; y
        // comes from whichever line has nonzero b.
        if (b1 == 0) {
            numerator = radius * Math.sqrt(norm2) - c2 - pointX * a2;
            molecular = b2;
        } else {
            numerator = radius * Math.sqrt(norm1) - c1 - pointX * a1;
            molecular = b1;
        }
        pointY = (int) (numerator / molecular);
        pointList.add(new CandidatePoint(pointX, pointY));

        // second candidate point
        pointX = (int) ((b2c1 - radius * b1 * Math.sqrt(norm2) - b1c2 - radius * b2 * Math.sqrt(norm1)) / denominator);
        if (b1 == 0) {
            numerator = (radius * Math.sqrt(norm2) + c2 + pointX * a2) * -1.0;
            molecular = b2;
        } else {
            numerator = radius * Math.sqrt(norm1) - c1 - pointX * a1;
            molecular = b1;
        }
        pointY = (int) (numerator / molecular);
        pointList.add(new CandidatePoint(pointX, pointY));

        // third candidate point
        pointX = (int) ((radius * b1 * Math.sqrt(norm2) + b2c1 - b1c2 + radius * b2 * Math.sqrt(norm1)) / denominator);
        if (b1 == 0) {
            numerator = radius * Math.sqrt(norm2) - c2 - pointX * a2;
            molecular = b2;
        } else {
            numerator = (radius * Math.sqrt(norm1) + c1 + pointX * a1) * -1.0;
            molecular = b1;
        }
        pointY = (int) (numerator / molecular);
        pointList.add(new CandidatePoint(pointX, pointY));

        // fourth candidate point
        pointX = (int) ((b2c1 - radius * b1 * Math.sqrt(norm2) - b1c2 + radius * b2 * Math.sqrt(norm1)) / denominator);
        if (b1 == 0) {
            numerator = (radius * Math.sqrt(norm2) + c2 + pointX * a2) * -1.0;
            molecular = b2;
        } else {
            numerator = (radius * Math.sqrt(norm1) + c1 + pointX * a1) * -1.0;
            molecular = b1;
        }
        pointY = (int) (numerator / molecular);
        pointList.add(new CandidatePoint(pointX, pointY));

        // The first candidate inside the angle wins; if none passes, the fourth candidate stays in
        // pointX and pointY.
        for (CandidatePoint point2 : pointList) {
            if (isTangentPoint(point2.getX(), point2.getY(), coef1, coef2, coef3, coef4, coef5, coef6)) {
                pointX = point2.getX();
                pointY = point2.getY();
                break;
            }
        }

        float slope1 = perpendicularInverseSlope(a1, b1);
        float intercept1 = perpendicularSlope(b1, c1);
        float slope2 = b2 == 0 ? Float.MAX_VALUE : a2 * -1.0f / b2;
        float intercept2 = b2 == 0 ? Float.MAX_VALUE : c2 * -1.0f / b2;

        // The two non-vertex points seed the foot coordinates; for a vertical or horizontal line
        // one of them stays as the foot's other coordinate.
        computeTangentAngles(coef3, coef4, coef5, coef6, slope1, intercept1, slope2, intercept2, 0, 0);
    }

    public void setRadius(float radius) {
        this.radius = radius;
    }

    public void setStartAngle(double startAngle) {
        this.startAngle = startAngle;
    }

    public void setSweepAngle(double sweepAngle) {
        this.sweepAngle = sweepAngle;
    }

    public void setPointX(int pointX) {
        this.pointX = pointX;
    }

    public void setPointY(int pointY) {
        this.pointY = pointY;
    }
}
