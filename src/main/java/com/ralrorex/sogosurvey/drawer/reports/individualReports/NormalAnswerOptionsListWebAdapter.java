/*
 * Fills a nested list with the answers of one question and picks what each row shows from the
 * question's type code. Rows reuse convertView through a tagged holder. The adapter keeps the
 * answer list, type code and field ID it was built with.
 */
package com.ralrorex.sogosurvey.drawer.reports.individualReports;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralrorex.sogosurvey.R;
import com.ralrorex.sogosurvey.objects.ReportsAnswerObject;

import java.util.ArrayList;

public class NormalAnswerOptionsListWebAdapter extends BaseAdapter {
    private LayoutInflater li;
    private Context context;

    ArrayList<ReportsAnswerObject> items;
    String questType;
    int demoGraphicFieldID;

    public NormalAnswerOptionsListWebAdapter(Context context, ArrayList<ReportsAnswerObject> data, String quesType, int demographicFieldID){
        li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
        this.items = data;
        this.questType = quesType;
        this.demoGraphicFieldID = demographicFieldID;

    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        View row = convertView;
        ViewHolder holder;
        // A row's first use inflates it and tags it with its holder; a recycled row gets the
        // holder back from the tag, so findViewById runs only once per row view.
        if(convertView==null)	{
            row = li.inflate(R.layout.item_custom_analyze_answer_options_row, null);
            holder = new ViewHolder(row);
            row.setTag(holder);
        }else{
            holder=(ViewHolder)row.getTag();
        }
        // Type codes match case-insensitively. For RK and CS the answer value is appended after a
        // colon unless it is empty; for example, text "Price" with value "3" shows "Price: 3".
        if(questType.equalsIgnoreCase("RK") || questType.equalsIgnoreCase("CS")){
            if(items.get(position).getAnsValue().isEmpty()){
                // Answer texts can carry a literal backslash followed by n, which is replaced with
                // the platform line separator so it shows as a real line break.
                holder.tvDropText.setText(items.get(position).getAnswerText().replace("\\n", System.getProperty("line.separator")));
            }else {
                holder.tvDropText.setText(items.get(position).getAnswerText().replace("\\n", System.getProperty("line.separator")) + ": " + items.get(position).getAnsValue());
            }
        }else if(questType.equalsIgnoreCase("T")){
            // For T the answer text is shown as it stands, or the value when the text is empty; no
            // line-break replacement is done in this branch.
            if(items.get(position).getAnswerText().isEmpty()){
                holder.tvDropText.setText(items.get(position).getAnsValue());
            }else {
                holder.tvDropText.setText(items.get(position).getAnswerText());
            }
        }else if(questType.equalsIgnoreCase("RS") || questType.equalsIgnoreCase("R")|| questType.equalsIgnoreCase("C") || questType.equalsIgnoreCase("L") || questType.equalsIgnoreCase("GQ") || questType.equalsIgnoreCase("HR") || questType.equalsIgnoreCase("ML") || questType.equalsIgnoreCase("GR") || questType.equalsIgnoreCase("GC") || questType.equalsIgnoreCase("RG")|| questType.equalsIgnoreCase("SR")|| questType.equalsIgnoreCase("GD")){
            // These types show the answer text alone, with the same line-break replacement.
            holder.tvDropText.setText(items.get(position).getAnswerText().replace("\\n", System.getProperty("line.separator")) );
        }else if(questType.equalsIgnoreCase("RT") || questType.equalsIgnoreCase("RW")){
            // RT and RW append the weight instead of the value, and only when the weight is not
            // empty; line-break replacement applies only when the weight is appended.
            if(items.get(position).getAnsWeight().isEmpty()){
                holder.tvDropText.setText(items.get(position).getAnswerText());
            }else {
                holder.tvDropText.setText(items.get(position).getAnswerText().replace("\\n", System.getProperty("line.separator")) + ": " + items.get(position).getAnsWeight());
            }
        }else{
            // Any other type code shows only the value, with the same line-break replacement.
            holder.tvDropText.setText(items.get(position).getAnsValue().replace("\\n",  System.getProperty("line.separator")));
        }
        return row;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }

    private class ViewHolder
    {
        public TextView tvDropText;
        public ViewHolder(View row){
            tvDropText= (TextView) row.findViewById(R.id.tv_dropText);
        }
    }
}
