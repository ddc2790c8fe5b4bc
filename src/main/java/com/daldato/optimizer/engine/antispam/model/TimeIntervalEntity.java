package com.daldato.optimizer.engine.antispam.model;

/**
 * The daily firewall period, such as 23:00-07:00. The end may be earlier than the begin, in which
 * case the period runs over midnight.
 */
public class TimeIntervalEntity {
    public final int beginHour;
    public final int beginMinute;
    public final int endHour;
    public final int endMinute;

    public TimeIntervalEntity(int beginHour, int beginMinute, int endHour, int endMinute) {
        this.beginHour = beginHour;
        this.beginMinute = beginMinute;
        this.endHour = endHour;
        this.endMinute = endMinute;
    }
}
