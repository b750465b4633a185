/*
 * Lists cloud album photos grouped by date: each row shows the date and a grid whose own adapter,
 * WjhCloudAlbumListGalleryAdapter, renders that date's gallery list and receives the edit flag.
 * Grids have 7 columns when the host is WjhChoosePhotoEditActivity and 4 otherwise. Only in the
 * two user cloud album activities does tapping a photo open HHPhotoPreviewActivity, which receives
 * every photo from all rows in one flattened list along with the index of the tapped photo.
 */
package com.albetia.lovebook.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.albetia.hhbaseutils.HHViewHelper;
import com.albetia.hhbaseutils.adapter.HHBaseAdapter;
import com.albetia.hhbaseutils.view.HHAtMostGridView;
import com.albetia.lovebook.R;
import com.albetia.lovebook.second.activity.user.UserCloudAlbumListActivity;
import com.albetia.lovebook.second.activity.user.UserCloudAlbumListParentActivity;
import com.albetia.lovebook.ui.HHPhotoPreviewActivity;
import com.albetia.lovebook.ui.WjhChoosePhotoEditActivity;
import com.albetia.lovebook.ui.model.WjhCloudAlbumListModel;

import java.util.ArrayList;
import java.util.List;

/**
 * @功能 云相册按日期分组的列表adapter
 */
public class WjhCloudAlbumListAdapter extends HHBaseAdapter<WjhCloudAlbumListModel> {

    /**
     * String flag handed to each row's gallery adapter; it starts at "0", and setIsEdit affects
     * only rows bound after the call.
     */
    private String isEdit = "0";//是否可以编辑

    public WjhCloudAlbumListAdapter(Context context, List<WjhCloudAlbumListModel> list) {
        super(context, list);
        isEdit = "0";
    }

    public void setIsEdit(String isEdit) {//是否可以编辑
        this.isEdit = isEdit;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = View.inflate(getContext(), R.layout.item_wjh_cloud_alubm_list, null);
            holder = new ViewHolder();
            holder.dateTextView = HHViewHelper.getViewByID(convertView, R.id.tv_ical_date);
            holder.gridView = HHViewHelper.getViewByID(convertView, R.id.gv_ical);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        if (getContext() instanceof WjhChoosePhotoEditActivity) {
            holder.gridView.setNumColumns(7);
        } else {
            holder.gridView.setNumColumns(4);
        }

        final WjhCloudAlbumListModel model = getList().get(position);
        holder.dateTextView.setText(model.getAdd_time());
        // A new gallery adapter is created on each bind, so a recycled grid always shows this
        // row's photos with the current edit flag.
        WjhCloudAlbumListGalleryAdapter adapter = new WjhCloudAlbumListGalleryAdapter(getContext(), model.getGallery_list());
        adapter.setIsEdit(isEdit);
        holder.gridView.setAdapter(adapter);

        if (getContext() instanceof UserCloudAlbumListActivity || getContext() instanceof UserCloudAlbumListParentActivity) {
            // The listener captures this row's position, which is combined with the tapped cell's
            // index to find the photo in the flattened list.
            holder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int childPosi, long id) {
                    //需要预览的图片
                    ArrayList<String> imageList = new ArrayList<>();
                    ArrayList<String> sourceImageList = new ArrayList<>();
                    int posi = 0; //图片的索引
                    int clickInListPosi = -1;

                    // Walks every row and photo in order, filling the big-image and source-image
                    // lists in parallel; posi counts the photos before the tapped one and stops
                    // growing once it is found. Example: with rows of 3 and 2 photos, tapping row
                    // 1 cell 1 finds posi at 4, so clickInListPosi is 4 in a list of 5.
                    for (int i = 0; i < getList().size(); i++) {
                        for (int j = 0; j < getList().get(i).getGallery_list().size(); j++) {

                            imageList.add(getList().get(i).getGallery_list().get(j).getBig_img());
                            sourceImageList.add(getList().get(i).getGallery_list().get(j).getSource_img());
                            if (i == position && j == childPosi) {
                                clickInListPosi = posi;
                            }

                            if (clickInListPosi == -1) {
                                posi++;
                            }
                        }
                    }

                    // When no row has any photos, nothing is launched.
                    if (imageList.size() == 0) {
                        return;
                    }
                    Intent intent = new Intent(getContext(), HHPhotoPreviewActivity.class);
                    // The preview gets both lists with matching indices, the tapped photo's index
                    // as the start position, and flag_show_down_view set to true.
                    intent.putExtra("flag_image_list", imageList);
                    intent.putExtra("flag_image_list_source", sourceImageList);
                    intent.putExtra("flag_image_position", clickInListPosi);
                    intent.putExtra("flag_show_down_view", true);
                    getContext().startActivity(intent);
                }
            });
        }

        return convertView;
    }

    private class ViewHolder {
        TextView dateTextView;//日期
        HHAtMostGridView gridView;//图片
    }

}
