/*
 * Asks Google Play's in-app review flow to appear on a schedule set by a call counter kept in
 * SharedPreferences.
 */
package com.calretix.OrderListV2;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;

public class CRate {

    // 구글 리뷰창 체크
    static void checkRate(Context context) {
        // Each call bumps the counter first, and the flow then runs only on count 3 and on
        // multiples of 20: counts 1-2 and 4-19 return, 20 and 40 continue, and 21 returns.
        int rateCnt = getRateCnt(context);
        if(rateCnt < 3) return;
        else if(rateCnt > 3 && rateCnt%20 >0 ) return;
        ReviewManager manager = ReviewManagerFactory.create(context);
        Task<ReviewInfo> request = manager.requestReviewFlow();
        request.addOnCompleteListener(task -> {
            if(task.isSuccessful()) {
                ReviewInfo reviewInfo = task.getResult();
                manager.launchReviewFlow((Activity) context, reviewInfo).addOnCompleteListener( task2 -> { });
            }
        });

    }

    // 구글 리뷰창 show횟수
    public static int getRateCnt(Context context) {
        // Side effect: every call increments and saves activityCount, starting from 1.
        SharedPreferences cntpref = context.getSharedPreferences(context.getPackageName(), Activity.MODE_PRIVATE);
        int activityCount = cntpref.getInt("activityCount", 0) + 1;
        cntpref.edit().putInt("activityCount", activityCount).apply();
        return activityCount;
    }
}
