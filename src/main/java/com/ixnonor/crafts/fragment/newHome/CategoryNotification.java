/*
 * Runs as a WorkManager job that posts one category notification built from its input data. doWork
 * reads "category", "short_description" and "imgurl" and posts only when POST_NOTIFICATIONS is
 * granted. showCategoryNotification builds a plain notification that opens MainActivity with a
 * link extra. It posts that notification directly, or, when an image URL is given, hands the post
 * to the callbacks of a Glide bitmap load that adds the image as a big picture.
 */
package com.ixnonor.crafts.fragment.newHome;

import android.Manifest;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.bumptech.glide.Glide;
import com.ixnonor.crafts.activity.MainActivity;

import learn.swimming.lessons.app.learning.R;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

public class CategoryNotification extends Worker {
    public CategoryNotification(Context context, WorkerParameters workerParameters){
        super(context,workerParameters);
        Log.d("categoryNotification","in constructor");
    }

    @Override
    public ListenableWorker.Result doWork() {
        Log.d("categoryNotification","in do work");
        // A missing key gives null; a null or empty "imgurl" means no image is loaded.
        String categoryName=getInputData().getString("category");
        String description=getInputData().getString("short_description");
        String thumbUrl=getInputData().getString("imgurl");


        int permission = androidx.core.content.ContextCompat.checkSelfPermission(getApplicationContext(),
                Manifest.permission.POST_NOTIFICATIONS);

        if(permission == PackageManager.PERMISSION_GRANTED) {
            showCategoryNotification(getApplicationContext(), categoryName,description,thumbUrl);

        }


        // Indicate whether the work finished successfully with the Result
        return ListenableWorker.Result.success();
    }

    private void showCategoryNotification(Context context,String categoryName,String description, String thumbUrl ) {
        try {


            Uri sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);


            // Tapping opens MainActivity. CLEAR_TOP with SINGLE_TOP hands the intent to an
            // instance already at the top of its task instead of starting a new one.
            Intent resultIntent = new Intent(context, MainActivity.class);

            // The category name is appended to a fixed prefix; a null name becomes the text
            // "null".
            resultIntent.putExtra("link","http://share.example/category/"+categoryName);



            resultIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_SINGLE_TOP);

            // The fixed request code 100 with FLAG_UPDATE_CURRENT reuses one PendingIntent and
            // overwrites its extras on each run. FLAG_IMMUTABLE stops whoever receives it from
            // changing the intent.
            PendingIntent resultPendingIntent =
                    PendingIntent.getActivity(context, 100, resultIntent,PendingIntent.FLAG_UPDATE_CURRENT|
                            PendingIntent.FLAG_IMMUTABLE);

            String CHANNEL_ID = "16969";
            NotificationManager mNotificationManager =
                    (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            // Channels exist only from Android O onward. Creating the channel again with the same
            // ID keeps the existing channel, so this can run on every job.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                CharSequence name = "Video Reminder";
                int importance = NotificationManager.IMPORTANCE_DEFAULT;
                NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID, name,
                        importance);
                mNotificationManager.createNotificationChannel(mChannel);
            }


            // ------------creating the large icon bitmap

            Bitmap myLargeImage = BitmapFactory.decodeResource(getApplicationContext().getResources(), R.drawable.ic_launcher1);
            // The notification without the picture, for a null or empty thumbUrl or a failed image
            // load; a loaded picture is added to it as the big picture.
            NotificationCompat.Builder plainBuilder =
                    new NotificationCompat.Builder(context, CHANNEL_ID)
                            .setSmallIcon(R.drawable.video_player_ic)
                            .setContentTitle(categoryName)
                            .setContentText(description)
                            .setLargeIcon(myLargeImage)
                            .setAutoCancel(true)
                            .setSound(sound)
                            .setContentIntent(resultPendingIntent)
                            .setPriority(NotificationCompat.PRIORITY_DEFAULT);
            // An image URL hands posting to the Glide callbacks below; without one, the plain
            // notification is posted straight away.
            if (thumbUrl != null && !thumbUrl.isEmpty()) {
                // Load the image from the URL using Glide and show it in the notification
                Glide.with(getApplicationContext()).asBitmap().load(thumbUrl).into(new CustomTarget<Bitmap>() {
                    @Override
                    public void onLoadCleared(Drawable errorDrawable) {
                    }

                    @Override
                    public void onLoadFailed(Drawable placeholder) {
                        super.onLoadFailed(placeholder);
                        // A failed image load still posts the plain notification, so the text is
                        // not lost.
                        mNotificationManager.notify(169, plainBuilder.build());
                    }

                    @Override
                    public void onResourceReady(Bitmap thumbImage, Transition<? super Bitmap> transition) {
                        try {

                            // setStyle changes plainBuilder itself and returns it, so mBuilder is
                            // the same builder with the picture added.
                            NotificationCompat.Builder mBuilder =
                                    plainBuilder.setStyle(new NotificationCompat.BigPictureStyle()
                                                    .bigPicture(thumbImage));

                            // ------------creating the notification
                            mNotificationManager.notify(169,mBuilder.build() );


                        }
                        catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                });

            } else {
                mNotificationManager.notify(169, plainBuilder.build());
            }


            Log.d("enterLastPage","notification endgame");
        }
        catch (Exception e){
            Log.d("enterLastPage","notification error: "+e.getMessage());
            e.printStackTrace();
        }

    }
}
