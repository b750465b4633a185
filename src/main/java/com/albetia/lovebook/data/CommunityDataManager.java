package com.albetia.lovebook.data;

import android.text.TextUtils;

import com.albetia.hhbaseutils.HHImageUtils;
import com.albetia.lovebook.constant.ConstantParam;
import com.albetia.lovebook.second.model.CommunityCommentGalleryModel;
import com.albetia.lovebook.second.model.CommunityTopicGalleryModel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 社区部分数据请求
 */
public class CommunityDataManager {
	/**
	 * 1 获取话题分类
	 * @param user_id 用户id
	 * @return
	 */
	public static String getTopicClassList(String user_id) {

		Map<String, String> map = new HashMap<String, String>();
		map.put("user_id", user_id);
		return BaseDataManager.getResultWithVersion("topicclasslist", map);
	}
	/**
	 * 2
	 * @param class_id c
	 * @param page      页数
	 * @return
	 */
	public static String getTopicClassAllList(String class_id, int page) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("class_id", class_id);
		map.put("page", page + "");
		map.put("page_size", ConstantParam.PAGE_SIZE + "");
		return BaseDataManager.getResultWithVersion("topicclassalllist", map);
	}
	/**
	 * 3
	 * @param userId 用户id
	 * @return
	 */
	public static String getTopicAllSecondClassList(String userId) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("user_id", userId);
		return BaseDataManager.getRequestResult("secondtopicclasslist", map);
	}
	
	/**
	 * 4
	 * @param user_id 用户id
	 * 	@param order_mark 排序的索引(0 ：最热,1 ：最赞达人,2 ：已解决问题 ,3 最新)
	 *  @param key_words 关键字
	 * @param page      页数
	 * @return
	 */
	public static String getTopicHomeList(String user_id, String order_mark, String key_words, int page) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("user_id", user_id);
		map.put("order_mark", order_mark);
		map.put("key_words", key_words);
		map.put("page", page + "");
		map.put("page_size", ConstantParam.PAGE_SIZE + "");
		return BaseDataManager.getResultWithVersion("topichomelist", map);
	}
	
	/**
	 * 5
	 * @param user_id 用户id
	 * 	@param topic_class_id 话题分类
	 * @param page      页数
	 * @return
	 */
	public static String getTopicList(String user_id, String topic_class_id, int page) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("user_id", user_id);
		map.put("topic_class_id", topic_class_id);
		map.put("page", page + "");
		map.put("page_size", ConstantParam.PAGE_SIZE + "");
		return BaseDataManager.getResultWithVersion("topiclist", map);
	}
	
	 /**
     * 6 获取我的 关注  粉丝 列表
     * 
     * @param user_id 获取粉丝列表的用户id
     * @param page
     *            页数
     * @return
     */
    public static String getMyFansList(String user_id, String type, int page) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("user_id", user_id);
        map.put("type", type);
        map.put("page", page + "");
        map.put("page_size", ConstantParam.PAGE_SIZE + "");
        return BaseDataManager.getResultWithVersion("myfanslist", map);
    }
    /**
     * 7 加关注
     * @param type 0 关注 1取消关注
     * @param a_user_id 被关注者id
     * @param p_user_id 关注者id
     * @return  
     */
    public static String addUserRelation(String type, String a_user_id, String p_user_id) {
    	
    	Map<String,String> map = new HashMap<>();
    	map.put("type", type);
    	map.put("p_user_id", p_user_id);
    	map.put("a_user_id", a_user_id);
        return BaseDataManager.getResultWithVersion("addmsguserrelation", map);
	}
    /**
     * 8 社区上传动态
     * @param type 0文本   1图片  2视频
     * @param topic_content内容
     * @param topic_class_id话题分类id
     * @param user_id用户id
     * @param imgList
     * @param videoPath 视频路径
     * @return
     */
    public static String addTopicInfo(String type,
    		String topic_content,String topic_class_id,
    		String user_id ,List<CommunityTopicGalleryModel> imgList, String videoPath) {
    	Map<String,String>map = new HashMap<>();
    	map.put("type", type);
    	map.put("topic_content", topic_content);
    	map.put("topic_class_id", topic_class_id);
    	map.put("user_id", user_id);
    	String result;
    	if ("0".equals(type)) {
    			result = BaseDataManager.getResultWithVersion("addtopicinfo", map);
		}else {
			Map<String, String> fileMap = new HashMap<>();
			if ("1".equals(type) && imgList != null) {
				for (int i = 0; i < imgList.size(); i++) {
					if (!imgList.get(i).getBigImage().equals("-1")) {
						String file_path = ConstantParam.IMAGE_SAVE_CACHE+System.currentTimeMillis() + ".jpg";
						boolean compress = HHImageUtils.getInstance(ConstantParam.IMAGE_SAVE_CACHE).compressImageFile(imgList.get(i).getBigImage(),1000,1000,file_path,70);
						if (compress) {
							fileMap.put("image"+i, file_path);
						}else {
							fileMap.put("image"+i, imgList.get(i).getBigImage());
						}
					}
				}
			} else if (!TextUtils.isEmpty(videoPath)) {// 视频
				fileMap.put("video", videoPath);
			}
			result = BaseDataManager.getUploadFileResultWithVersion("addtopicinfo",map,fileMap);
		}
    	
		return result;
	}

    /**
     * 9 查看他人主页信息
     * @param page 页数
     * @param a_user_id 被关注者id
     * @param p_user_id 关注者id
     * @return  
     */
	public static String getUserInfoTopicList(String page,
			String a_user_id, String p_user_id) {
		Map<String,String>map = new HashMap<>();
		map.put("p_user_id", p_user_id);
		map.put("a_user_id", a_user_id);
		map.put("page", page);
		map.put("page_size", ConstantParam.PAGE_SIZE + "");
		return BaseDataManager.getResultWithVersion("userinfofortopic", map);
	}
	/**10
	 * 举报
	 * @param topic_report_type 要举报的内容类型（0话题内容 1评论内容）
	 * @param user_id 用户id
	 * @param key_id 话题内容或评论内容id
	 * @param report_reason 举报原因
	 * @return
	 */
	public static String addTopicReport(String topic_report_type, String user_id, String key_id, String report_reason) {
		Map<String,String>map = new HashMap<>();
		map.put("topic_report_type", topic_report_type);
		map.put("user_id", user_id);
		map.put("key_id", key_id);
		map.put("report_reason", report_reason);
		return BaseDataManager.getResultWithVersion("addtopicreportinfo", map);
	}
	
	/**11
	 * 获取话题详情
	 * @param user_id 用户id
	 * @param topic_id 话题内容id
	 * @param page 页数
	 * @return
	 */
	public static String getTopicDetail(String user_id, String topic_id, String page) {
		Map<String,String>map = new HashMap<>();
		map.put("user_id", user_id);
		map.put("topic_id", topic_id);
		map.put("page", page);
		map.put("page_size", ConstantParam.PAGE_SIZE + "");
		return BaseDataManager.getResultWithVersion("topicdetail", map);
		
	}
	
	/**12
	 * 更多评论
	 * @param user_id 用户ID
	 * @param page  页数
	 * @return
	 */
	public static String getTopicCommentList(String user_id, String page) {
		Map<String,String>map = new HashMap<>();
		map.put("user_id", user_id);
		map.put("page", page);
		map.put("page_size", ConstantParam.PAGE_SIZE + "");
		return BaseDataManager.getResultWithVersion("topiccommentlist", map);
	}
	
	/**13
	 * 获取我的动态
	 * @param user_id 用户id
	 * @param page 页数
	 * @return
	 */
	public static String getUserTopicList(String user_id, String page) {
		Map<String,String>map = new HashMap<>();
		map.put("user_id", user_id);
		map.put("page", page);
		map.put("page_size", ConstantParam.PAGE_SIZE + "");
		return BaseDataManager.getResultWithVersion("usertopiclist", map);
	}
	
	/**14
	 * 我的收藏列表
	 * @param user_id 用户id
	 * @param page页数
	 * @return
	 */
	public static String getTopicCollectList(String user_id, String page) {
		Map<String,String>map = new HashMap<>();
		map.put("user_id", user_id);
		map.put("page", page);
		map.put("page_size", ConstantParam.PAGE_SIZE + "");
		return BaseDataManager.getResultWithVersion("topiccollectlist", map);
	}
	/**
	 * 15 删除动态
	 * @param user_id 用户id
	 * @param topic_id 动态id
	 */
	public static String deleteTopic(String user_id, String topic_id) {
		Map<String,String>map = new HashMap<>();
		map.put("user_id", user_id);
		map.put("topic_id", topic_id);
		return BaseDataManager.getResultWithVersion("deletetopic", map);
	}
	
	/**
	 * 16 点赞
	 * @param update_type 点赞类型 （0话题点赞 1评论点赞）
	 * @param user_id 点赞用户id
	 * @param key_id topic_id/comment_id
	 * @param type 点赞类型 （0点赞 1取消点赞）
	 * @return
	 */
	public static String addPraiseUpdate(String update_type, String user_id, String key_id, String type) {
		Map<String,String>map = new HashMap<>();
		map.put("update_type", update_type);
		map.put("user_id", user_id);
		map.put("key_id", key_id);
		map.put("type", type);
		return BaseDataManager.getResultWithVersion("praiseupdate", map);
	}
	
	public static String delReply(String user_id, String comment_id) {
		Map<String,String>map = new HashMap<>();
		map.put("user_id", user_id);
		map.put("comment_id", comment_id);
		return BaseDataManager.getResultWithVersion("delreply", map);
	}
	/** 18收藏
	 * @param user_id
	 * @param topic_id
	 * @param update_type 1 :收藏 0 ：取消收藏
	 * @return
	 */
	public static String collectUpdate(String user_id, String topic_id, String update_type) {
		Map<String,String>map = new HashMap<>();
		map.put("user_id", user_id);
		map.put("topic_id", topic_id);
		map.put("update_type", update_type);
		return BaseDataManager.getResultWithVersion("collectupdate", map);
	}
	
	/** 13评论接口
	 * @param puser_id 用户openid
	 * @param post_id 用户被评论的话题id或评论id
	 * @param content 评论内容
	 * @param topic_id 话题id
	 * @param user_id 评论者id
	 * @return
	 */
	public static String topicComment(String puser_id, String post_id, String content, String topic_id, String user_id, List<CommunityCommentGalleryModel> imgList) {
		Map<String,String>map = new HashMap<>();
		map.put("puser_id", puser_id);
		map.put("post_id", post_id);
		map.put("content", content);
		map.put("topic_id", topic_id);
		map.put("user_id", user_id);
		Map<String, String> fileMap = new HashMap<>();
		if (imgList != null) {
			for (int i = 0; i < imgList.size(); i++) {
				if (!imgList.get(i).getComment_big_img().equals("-1")) {
					String file_path = ConstantParam.IMAGE_SAVE_CACHE+System.currentTimeMillis() + ".jpg";
					boolean compress = HHImageUtils.getInstance(ConstantParam.IMAGE_SAVE_CACHE).compressImageFile(imgList.get(i).getComment_big_img(),1000,1000,file_path,70);
					if (compress) {
						fileMap.put("image"+i, file_path);
					}else {
						fileMap.put("image"+i, imgList.get(i).getComment_big_img());
					}
				}
			}
		}
		return BaseDataManager.getUploadFileResultWithVersion("topiccomment", map, fileMap);
	}
}
