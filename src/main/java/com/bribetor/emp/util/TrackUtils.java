/*
 * Computes the whole minutes between two timestamp strings in yyyy-MM-dd HH:mm:ss form.
 */
package com.bribetor.emp.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class TrackUtils {

    /**
     * 计算两个时间之间相差的分钟数
     */
    public static int getTrackSize(String startTime, String endTime) {
        // Stays 0 when either string is empty per StringUtils.isEmpty, or when either one fails to
        // parse.
        int result = 0;
        try {
            if (!StringUtils.isEmpty(startTime) && !StringUtils.isEmpty(endTime)) {
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date startDate = formatter.parse(startTime);
                Date endDate = formatter.parse(endTime);
                // Dividing milliseconds by 60000 truncates toward zero. For example, 10:00:00 to
                // 10:02:59 is 179000 ms, which gives 2. An end time before the start time gives a
                // negative count.
                long time = (endDate.getTime() - startDate.getTime()) / 60000;
                result = (int) time;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return result;
    }
}
