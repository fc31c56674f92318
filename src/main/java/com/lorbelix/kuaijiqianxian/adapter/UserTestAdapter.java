/*
 * Lists finance tests with the test time, name and days remaining. Each row is styled in one of
 * three bands from the remaining-days value: zero or less is passed, 1 to 20 is near, and above 20
 * is far. The remaining-days string is parsed with Integer.parseInt, so a null or non-numeric
 * value throws NumberFormatException during binding. Rows are recycled through a holder kept in
 * the view's tag.
 */
package com.lorbelix.kuaijiqianxian.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenvirix.hhsoftlibrarykit.adapter.HHSoftBaseAdapter;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftDensityUtils;
import com.lorbelix.kuaijiqianxian.R;
import com.lorbelix.kuaijiqianxian.model.FinanceTestInfo;

import java.util.List;

public class UserTestAdapter extends HHSoftBaseAdapter<FinanceTestInfo> {

    public UserTestAdapter(Context context, List<FinanceTestInfo> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View view = convertView;
        if (null == view) {
            view = View.inflate(getContext(), R.layout.item_user_test_list, null);
            holder = new ViewHolder();
            holder.timeTextView = (TextView) view.findViewById(R.id.tv_test_time);
            holder.remainDaysTextView = (TextView) view.findViewById(R.id.tv_test_remain_days);
            holder.nameTextView = (TextView) view.findViewById(R.id.tv_test_name);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        FinanceTestInfo info = getList().get(position);
        holder.timeTextView.setText(info.getTestTime());
        holder.nameTextView.setText(info.getTestName());
        // Appends the day unit character and shrinks only that last character to 9sp. For "15",
        // the text becomes "15天" with the span covering index 2 to 3, so the number keeps the
        // view's own size.
        SpannableString remainDays = new SpannableString(info.getRemainDays() + "天");
        remainDays.setSpan(new AbsoluteSizeSpan(
                        HHSoftDensityUtils.sp2px(getContext(), 9)), remainDays.length() -
                        1, remainDays.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        // Values such as "0" or "-3" fall in the passed band, "20" in the near band and "21" in
        // the far band. Each band sets the same background, colours, text and sizes so no styling
        // from a recycled row is left over.
        if (Integer.parseInt(info.getRemainDays()) <= 0) {
            holder.timeTextView.setBackgroundResource(R.drawable.test_time_bg_pass);
            holder.timeTextView.setTextColor(
                    getContext().getResources().getColor(R.color.test_time_pass));
            // A passed test shows a fixed string instead of the day count, at a smaller size than
            // the 20 used by the other bands.
            holder.remainDaysTextView.setText(R.string.test_have_pass);
            holder.remainDaysTextView.setTextSize(14F);
            holder.remainDaysTextView.setTextColor(
                    getContext().getResources().getColor(R.color.text_login_color));
            holder.nameTextView.setTextColor(
                    getContext().getResources().getColor(R.color.text_login_color));
            holder.nameTextView.setTextSize(10F);
        } else if (Integer.parseInt(info.getRemainDays()) <= 20) {
            holder.timeTextView.setBackgroundResource(R.drawable.test_time_bg_near);
            holder.timeTextView.setTextColor(
                    getContext().getResources().getColor(R.color.text_white));
            holder.remainDaysTextView.setText(remainDays);
            holder.remainDaysTextView.setTextSize(20F);
            holder.remainDaysTextView.setTextColor(
                    getContext().getResources().getColor(R.color.get_verify_code_text));
            holder.nameTextView.setTextColor(
                    getContext().getResources().getColor(R.color.get_verify_code_text));
            holder.nameTextView.setTextSize(12F);
        } else {
            holder.timeTextView.setBackgroundResource(R.drawable.test_time_bg);
            holder.timeTextView.setTextColor(
                    getContext().getResources().getColor(R.color.text_black));
            holder.remainDaysTextView.setText(remainDays);
            holder.remainDaysTextView.setTextSize(20F);
            holder.remainDaysTextView.setTextColor(
                    getContext().getResources().getColor(R.color.text_black));
            holder.nameTextView.setTextColor(
                    getContext().getResources().getColor(R.color.text_black));
            holder.nameTextView.setTextSize(10F);
        }
        return view;
    }

    /**
     * Caches the three text views looked up once per inflated row.
     */
    private class ViewHolder {
        private TextView timeTextView;
        private TextView remainDaysTextView;
        private TextView nameTextView;
    }
}
