/*
 * Fetches the notification list once when the screen is created and shows it in a RecyclerView.
 * loadNotifications sends a GET through the shared ApiClient queue. On a good reply it replaces
 * notificationList with the JSON objects from the "notifications" array and tells the inner
 * adapter to redraw. The adapter reads that same list by position, so the list changes only in the
 * main-thread Volley callback, followed by notifyDataSetChanged. Failures show a toast and leave
 * the list as it was.
 */
package com.zallelia.co;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Lists the notifications from the server. MainActivity marks them read when it opens this screen.
 */
public class NotificationActivity extends AppCompatActivity {

    /**
     * Owned by the activity and read directly by the inner adapter, which keeps no copy of its
     * own.
     */
    private final List<JSONObject> notificationList = new ArrayList<>();
    private NotificationAdapter notificationAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);
        RecyclerView notificationRecycle = findViewById(R.id.notification_recycle);
        notificationRecycle.setLayoutManager(new LinearLayoutManager(this));
        notificationAdapter = new NotificationAdapter();
        notificationRecycle.setAdapter(notificationAdapter);
        loadNotifications();
    }

    private void loadNotifications() {
        String url = Config.getNotificationsUrl(this);
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null, response -> {
            JSONArray notifications = response.optJSONArray("notifications");
            // A missing or false "success" is handled the same as a missing array. The server's
            // "message" is shown when present, otherwise the default text.
            if (!response.optBoolean("success") || notifications == null) {
                Toast.makeText(this, response.optString("message", "Failed to load notifications"), Toast.LENGTH_SHORT).show();
                return;
            }
            // Cleared only after the checks pass, so a failed reply never empties rows already
            // shown.
            notificationList.clear();
            for (int i = 0; i < notifications.length(); i++) {
                JSONObject notification = notifications.optJSONObject(i);
                // optJSONObject returns null for entries that are not objects, and those are
                // skipped. An array holding one object and one string gives one row.
                if (notification != null) notificationList.add(notification);
            }
            notificationAdapter.notifyDataSetChanged();
        }, error -> {
            // Network and HTTP failures arrive here instead of in the response callback.
            Log.e("Notification", "Error loading notifications: " + error.getMessage());
            Toast.makeText(this, "Failed to load notifications", Toast.LENGTH_SHORT).show();
        });
        ApiClient.getInstance(this).addToRequestQueue(request);
    }

    /**
     * Not static, so it reads the enclosing activity's notificationList directly.
     */
    private class NotificationAdapter extends RecyclerView.Adapter<NotificationAdapter.NotificationViewHolder> {

        @NonNull
        @Override
        public NotificationViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_notification, parent, false);
            return new NotificationViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull NotificationViewHolder holder, int position) {
            JSONObject notification = notificationList.get(position);
            // The "" default shows a blank field, rather than failing, when the key is absent.
            holder.title.setText(notification.optString("title", ""));
            holder.message.setText(notification.optString("message", ""));
            // The server's UTC time is shown in the device's zone.
            holder.time.setText(TimeUtils.convertToLocalTime(notification.optString("created_at", "")));
        }

        @Override
        public int getItemCount() {
            return notificationList.size();
        }

        class NotificationViewHolder extends RecyclerView.ViewHolder {
            TextView title, message, time;

            NotificationViewHolder(View itemView) {
                super(itemView);
                title = itemView.findViewById(R.id.notification_title);
                message = itemView.findViewById(R.id.notification_message);
                time = itemView.findViewById(R.id.notification_time);
            }
        }
    }
}
