/*
 * Turns a fling into one of four directions, using the angle from its start point to its end
 * point, and hands it to onSwipe, which subclasses override. The base onSwipe returns false, so
 * the fling is not consumed.
 */
package com.pribedor.placeapp.views;

import android.view.GestureDetector;
import android.view.MotionEvent;

public class OnSwipeListener extends GestureDetector.SimpleOnGestureListener{
    public enum Direction{
        up, down, left, right;

        public static Direction get(double angle){
            if(inRange (angle, 45, 135)){
                return Direction.up;
            }
            else if(inRange (angle, 0,45)||inRange (angle, 315, 360) ){
                return Direction.right;
            }
            else if(inRange (angle, 225, 315)){
                return Direction.down;
            }
            else{
                return Direction.left;
            }
        }

        private static boolean inRange (double angle, float init, float end){
            // Ranges are half-open: 45 counts as up and 135 as left, and angles from 135 up to 225
            // fall through to left.
            return (angle >= init) && (angle < end);
        }
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float vX, float vY) {
        return onSwipe(getDirection(e1.getX(),e1.getY(),e2.getX(), e2.getY()));
    }

    public Direction getDirection(float x1,float y1,float x2, float y2){
        return Direction.get(getAngle(x1,y1,x2,y2));
    }

    public double getAngle(float x1,float y1,float x2, float y2) {
        // y1 - y2 flips the screen axis so that upward is positive. Adding pi, converting to
        // degrees, adding 180 and taking mod 360 maps the angle into [0, 360). Example: a straight
        // upward swipe gives atan2 of 90 degrees, which becomes 270, then 450, then 90, which is
        // up.
        double rad = Math.atan2(y1-y2,x2-x1) + Math.PI;
        return (rad*180/Math.PI + 180)%360;
    }


    public boolean onSwipe(Direction direction) {
        return false;
    }
}
