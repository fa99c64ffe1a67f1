/*
 * Lays out CAB items as blocks on a day timeline. draw groups items into cliques (items covering
 * the same minute) and then clusters (runs of cliques sharing an item). Within each cluster, every
 * item gets the lowest column not already holding an overlapping item. Each block is positioned by
 * margins in a RelativeLayout: top from the planned time of day, height from the duration in
 * hours, left from the column. Clicking a block reports its CAB to the listener.
 */
package com.pribedor.placeapp.views;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pribedor.placeapp.objects.crm.CAB;
import com.stopebolawhoofficial.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class CABDayView extends FrameLayout {

    public interface OnItemClickListener {
        void onItemClick(View holder, CAB item);
    }

    /**
     * Pixels per hour of timeline; both block heights and top offsets scale with it.
     */
    private int itemHeight1Hour;
    private int paddingTop;
    private int itemWidth;
    private int itemMargin;

    private RelativeLayout mCABLayout;

    OnItemClickListener mListener;

    public CABDayView(@NonNull Context context) {
        super(context);
        init();
    }

    public CABDayView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CABDayView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    private void init() {
        itemHeight1Hour = getResources().getDimensionPixelSize(R.dimen.item_padding_1_hour);
        paddingTop = getResources().getDimensionPixelSize(R.dimen.time_padding_top);
        itemWidth = getResources().getDimensionPixelSize(R.dimen.event_item_width);
        itemMargin = getResources().getDimensionPixelSize(R.dimen.event_padding_item);

        // Inflated without attaching and then added, so the layout's root gets this FrameLayout's
        // layout params.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_cab_day_view, this, false);
        addView(view);
        mCABLayout = (RelativeLayout) findViewById(R.id.left_event_column);
    }

    public void draw(List<CAB> cabList){
        // Clearing first makes each call redraw the whole list.
        mCABLayout.removeAllViews();
        if (cabList.size()>0) {
            List<Cluster> clusters = createClusters(createCliques(cabList));
            for (Cluster cluster : clusters) {
                // Parallel lists, where columns.get(i) is the column given to placed.get(i). They
                // are reset for each cluster, so columns restart at 0 in every cluster.
                List<CAB> placed = new ArrayList<>();
                List<Integer> columns = new ArrayList<>();
                for (CAB cab : cluster.getEvents()) {

                    // Each item takes the lowest column not used by an earlier overlapping item
                    // of the cluster.
                    int column = findFreeColumn(cab, placed, columns);
                    placed.add(cab);
                    columns.add(column);
                    int leftMargin = column * (itemWidth + itemMargin);

                    // getCABDuree is in hours and may be fractional: 1.5 hours at 120 px per hour
                    // gives 180 px.
                    int height = (int) (itemHeight1Hour * cab.getCABDuree() );

                    SimpleDateFormat formatter = new SimpleDateFormat("HH:mm", Locale.ENGLISH);
                    String[] time = formatter.format(cab.getCABDatePlanification2()).split(":");

                    int hours = Integer.parseInt(time[0]);
                    int minutes = Integer.parseInt(time[1]);

                    float avgminHour = minutes / 60f;

                    // For example, 09:30 at 120 px per hour with 20 px of top padding gives (9 +
                    // 0.5) * 120 + 20 = 1160 px.
                    int topMargin = (int) ((hours + avgminHour) * itemHeight1Hour) + paddingTop;

                    createEventView(leftMargin, topMargin, height, cab);

                }
            }
        }
    }

    private void createEventView(int leftMargin, int topMargin, int height, CAB cab) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.item_crm_cab_dayview, mCABLayout, false);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(itemWidth, height);
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        params.topMargin = topMargin;
        params.leftMargin = leftMargin;

        view.setLayoutParams(params);

        TextView tvTitle = (TextView) view.findViewById(R.id.tv_content);
        String title = "[" + cab.getDomaineName() + "] - " + cab.getCABExternalId() + "\n" + cab.getCABContact();

        tvTitle.setText(title);

        ((ImageView)view.findViewById(R.id.backgroundView)).setColorFilter(cab.getDomaineColor());

        // The tag carries the CAB to the click handler.
        view.setTag(cab);

        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onItemClick(v, (CAB) v.getTag());
                }
            }
        });
        mCABLayout.addView(view);
    }

    /**
     * Tries columns from 0 upward, moving on whenever a placed item in that column overlaps. Spans
     * are inclusive at both ends. For example, with A at 9:00–10:00 in column 0 and B at
     * 9:30–10:30 in column 1, C at 10:00–11:00 clashes with A in column 0 and with B in column 1,
     * so it gets column 2.
     */
    private static int findFreeColumn(CAB cab, List<CAB> placed, List<Integer> columns) {
        int start = getTimeInMinute(cab.getCABDatePlanification2());
        int end = start + (int) (cab.getCABDuree() * 60);
        int column = 0;
        boolean taken = true;
        while (taken) {
            taken = false;
            for (int i = 0; i < placed.size(); i++) {
                CAB other = placed.get(i);
                int otherStart = getTimeInMinute(other.getCABDatePlanification2());
                int otherEnd = otherStart + (int) (other.getCABDuree() * 60);
                if (columns.get(i) == column && start <= otherEnd && otherStart <= end) {
                    taken = true;
                    column++;
                    break;
                }
            }
        }
        return column;
    }

    /**
     * Minutes since midnight in the default time zone, with the date dropped; 14:05 gives 845.
     */
    private static int getTimeInMinute(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);

        return calendar.get(Calendar.MINUTE) + calendar.get(Calendar.HOUR_OF_DAY) * 60;
    }

    /**
     * Needs at least one item; draw only calls it with a non-empty list. The minute range runs
     * from the first item's start to the last item's end, in list order. Each minute produces a
     * clique of the items whose inclusive span covers it, and minutes covered by no item produce
     * none.
     */
    public static List<Clique> createCliques(@NonNull List<CAB> CABList) {
        int startTime = getTimeInMinute(CABList.get(0).getCABDatePlanification2());
        int endTime = getTimeInMinute(CABList.get(CABList.size() - 1).getCABDatePlanification2()) + (int)(CABList.get(CABList.size() - 1).getCABDuree()*60);

        List<Clique> cliques = new ArrayList<>();

        for (int i = startTime; i <= endTime; i++) {
            Clique clique = null;

            for (CAB event : CABList) {
                if (getTimeInMinute(event.getCABDatePlanification2()) <= i && getTimeInMinute(event.getCABDatePlanification2()) + (int)(event.getCABDuree()*60) >= i) {
                    if (clique == null) {
                        clique = new Clique();
                    }

                    clique.addEvent(event);
                }
            }

            if (clique != null && !cliques.contains(clique)) {
                cliques.add(clique);
            }
        }
        return cliques;
    }

    /**
     * Walks the cliques in order, extending the current cluster while the next clique shares an
     * item with its last clique and starting a new cluster otherwise. For example, {A}, {A,B}, {C}
     * give [{A},{A,B}] and [{C}].
     */
    public static List<Cluster> createClusters(List<Clique> cliques) {
        List<Cluster> clusters = new ArrayList<>();

        Cluster cluster = null;

        for (Clique clique : cliques) {
            if (cluster == null) {
                cluster = new Cluster();
                cluster.addClique(clique);
                continue;
            }

            if (cluster.getLastClique().intersects(clique)) {
                cluster.addClique(clique);
                continue;
            }

            clusters.add(cluster);
            cluster = new Cluster();
            cluster.addClique(clique);
        }

        if (cluster != null) {
            clusters.add(cluster);
        }

        return clusters;
    }

    public static class Clique {
        private List<CAB> events = new ArrayList<>();

        public List<CAB> getEvents() {
            return events;
        }

        public void addEvent(CAB event) {
            events.add(event);
        }

        /**
         * A shared item is found through CAB.equals.
         */
        public boolean intersects(Clique clique) {
            for (CAB event : events) {
                for (CAB comparedEvent : clique.events) {
                    if (event.equals(comparedEvent)) {
                        return true;
                    }
                }
            }

            return false;
        }
    }

    public static class Cluster {
        private List<Clique> cliques = new ArrayList<>();
        /**
         * Largest clique size added so far, never below 1.
         */
        private int maxCliqueSize = 1;
        private int nextCurrentDrawPosition = 0;

        public Cluster() {
        }

        public void addClique(Clique clique) {
            cliques.add(clique);
            maxCliqueSize = Math.max(maxCliqueSize, clique.getEvents().size());
        }

        public int getMaxCliqueSize() {
            return maxCliqueSize;
        }

        public Clique getLastClique() {
            if (cliques.size() > 0) {
                return cliques.get(cliques.size() - 1);
            }

            return null;
        }

        /**
         * Merges the cliques' items in order and drops repeats by equals, so an item spanning many
         * minutes appears once.
         */
        public List<CAB> getEvents() {
            List<CAB> CABList = new ArrayList<>();

            for (Clique clique : cliques) {
                for (CAB event : clique.getEvents()) {
                    if (!CABList.contains(event)) {
                        CABList.add(event);
                    }
                }
            }

            return CABList;
        }

        /**
         * Cycles through 0 to maxCliqueSize-1 across calls; with a size of 2 it returns 0, 1, 0,
         * 1.
         */
        public int getNextPosition() {
            int result = nextCurrentDrawPosition;

            if (result >= maxCliqueSize) {
                result = 0;
            }

            nextCurrentDrawPosition = result + 1;
            return result;
        }
    }
}
