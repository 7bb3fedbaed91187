/*
 * Measures elapsed milliseconds from a stored start time against a delay; ready() restarts the
 * count each time it fires, so the timer repeats.
 */
package com.zennetor.craftking.utils;

import com.badlogic.gdx.utils.TimeUtils;

public class Timer {
    private long time;
    private long delay;
   
    /**
     * The start time stays 0 until set, so ready() fires on its first call.
     */
    public Timer(){}
   
    public Timer(long delay){
            setDelay(delay);
            setCurrentTime();
    }
   
    public void setDelay(long delay){
            this.delay = delay;
    }
   
    public long getDelay(){
            return delay;
    }
   
    public void setCurrentTime(){
            this.time = TimeUtils.millis();
    }
   
    public void reset(){
            setCurrentTime();
    }
   
    public void addTime(long add){
            // Moves the start later, postponing readiness by add milliseconds.
            this.time += add;
    }
   
    public boolean ready(){
        // For example, delay 500 checked 600 ms after the start returns true and restarts from
        // now, dropping the extra 100.
        if (getPastTime() >= delay){
            reset();
            return true;
        } 
       
        return false;
    }
   
    public long getRemainTime(){
            long remain = delay - getPastTime();
           
            // Clamped at zero once the delay has passed.
            if (remain < 0){
                    remain = 0;
            }
           
            return remain;
    }
   
    public long getPastTime(){
            return TimeUtils.millis() - time;
    }
}
