/*
 * Lists chapters in a RecyclerView, each row showing the chapter title above a vertical run of
 * topic rows. The topic rows are built in code for every bind. Tapping a topic starts
 * PreTestActivity with the chapter's number and title and the topic's title, colour and id as
 * extras. The adapter keeps the list it is given, so changes to that list need a notify call to
 * show.
 */
package assessment;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pridevio.rainbow.OnlineAssesments.PreTestActivity;
import com.pridevio.rainbow.R;

import java.util.ArrayList;

/** The chapters of a subject, each with its topics; a topic opens its pre-test info. */
public class ChapterAdapter extends RecyclerView.Adapter<ChapterAdapter.Holder> {

    private final Context context;
    private final ArrayList<Chapter> chapters;

    public ChapterAdapter(Context context, ArrayList<Chapter> chapters) {
        this.context = context;
        this.chapters = chapters;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.chapter_item, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        final Chapter chapter = chapters.get(position);
        holder.title.setText(chapter.getTitle());
        // Holders are recycled, so the topic rows from a previous chapter must be removed before
        // this chapter's rows are added.
        holder.topics.removeAllViews();
        // Each chapter must have a non-null topic list, or this loop throws NullPointerException.
        for (final Topic topic : chapter.getTopics()) {
            TextView row = new TextView(context);
            row.setText(topic.getTitle());
            // setPadding takes raw pixels, so the spacing looks different across screen densities.
            row.setPadding(16, 8, 16, 8);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The topic's colour is passed under the "topicStatus" key.
                    context.startActivity(new Intent(context, PreTestActivity.class)
                            .putExtra("chapterNo", chapter.getNumber())
                            .putExtra("chapterName", chapter.getTitle())
                            .putExtra("topicName", topic.getTitle())
                            .putExtra("topicStatus", topic.getColor())
                            .putExtra("topicId", topic.getId()));
                }
            });
            holder.topics.addView(row);
        }
    }

    @Override
    public int getItemCount() {
        return chapters.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        TextView title;
        LinearLayout topics;

        Holder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.tvChapterTitle);
            topics = itemView.findViewById(R.id.llTopics);
        }
    }
}
