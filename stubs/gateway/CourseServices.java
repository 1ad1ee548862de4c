/*
 * Stands for the back-end servers (part of the gateway): the course catalogue, from the data's
 * "categories" (school stage, grades, subjects), "courses", "lessons" and "videos". Covers and
 * videos are files of the gateway's HTTP side.
 */
package gateway;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

final class CourseServices {

    private static final String MODELS = "com.alibaba.dingtalk.study.edu.idl.model.";

    private final Gateway gateway;

    CourseServices(Gateway gateway) {
        this.gateway = gateway;
    }

    void register() {
        gateway.idl("/r/TvLwp/queryCategoryList", new IdlHandler() {
            @Override
            public Object handle(Call call) throws Exception {
                // QueryEduCategoryListReqModel: 1 type, 2 categoryId
                long type = call.number(0, 1);
                long parentId = call.number(0, 2);
                List<Object> nodes = new ArrayList<Object>();
                for (JsonElement element : gateway.list("categories")) {
                    JsonObject category = element.getAsJsonObject();
                    boolean wanted = parentId != 0
                            ? category.get("superCategoryId").getAsLong() == parentId
                            : category.get("superCategoryId").getAsLong() == 0 && category.get("type").getAsLong() == type;
                    if (wanted) {
                        nodes.add(gateway.model(MODELS + "CategoryNodeModel", node(category)));
                    }
                }
                return nodes;
            }
        });
        gateway.idl("/r/TvLwp/queryFeedsByCategoryId", new IdlHandler() {
            @Override
            public Object handle(Call call) throws Exception {
                // QueryFeedsByCategoryIdReqModel: 1 categoryId, 3 index, 4 pageSize
                long categoryId = call.number(0, 1);
                long index = call.number(0, 3);
                long pageSize = call.number(0, 4);
                JsonArray feeds = new JsonArray();
                int position = 0;
                for (JsonElement element : gateway.list("courses")) {
                    JsonObject course = element.getAsJsonObject();
                    if (course.get("categoryId").getAsLong() == categoryId) {
                        if (position >= index && (pageSize <= 0 || feeds.size() < pageSize)) {
                            feeds.add(feed(course));
                        }
                        position++;
                    }
                }
                JsonObject result = new JsonObject();
                result.addProperty("code", 0);
                result.add("feedList", feeds);
                return gateway.model(MODELS + "QueryFeedsByCategoryIdRspModel", result);
            }
        });
        gateway.idl("/r/TvLwp/queryRecommandContent", new IdlHandler() {
            @Override
            public Object handle(Call call) throws Exception {
                // QueryTvRecommandContentModel: 1 gradeType
                long gradeType = call.number(0, 1);
                JsonArray contents = new JsonArray();
                for (JsonElement element : gateway.list("courses")) {
                    JsonObject course = element.getAsJsonObject();
                    if (gradeType == 0 || course.get("gradeType").getAsLong() == gradeType) {
                        JsonObject content = new JsonObject();
                        content.addProperty("feedId", course.get("feedId").getAsString());
                        content.addProperty("mcnId", course.get("mcnId").getAsString());
                        content.addProperty("itemId", firstLesson(course.get("feedId").getAsString()));
                        content.addProperty("cover", gateway.mediaUrl(course.get("coverMediaId").getAsString()));
                        contents.add(content);
                    }
                }
                JsonObject result = new JsonObject();
                result.add("recommandContentList", contents);
                return gateway.model(MODELS + "QueryTvRecommandContentResultModel", result);
            }
        });
        gateway.idl("/r/TvLwp/querySeriesFeeds", new IdlHandler() {
            @Override
            public Object handle(Call call) throws Exception {
                // QuerySeriesFeedsReqModel: 1 feedId
                String feedId = (String) call.field(0, 1);
                JsonObject course = gateway.find("courses", "feedId", feedId);
                if (course == null) {
                    throw new GatewayError(404, "FEED_NOT_FOUND", "no course " + feedId);
                }
                JsonArray items = new JsonArray();
                for (JsonElement element : gateway.list("lessons")) {
                    JsonObject lesson = element.getAsJsonObject();
                    if (feedId.equals(lesson.get("feedId").getAsString())) {
                        JsonObject item = new JsonObject();
                        item.addProperty("itemId", lesson.get("itemId").getAsString());
                        item.addProperty("title", lesson.get("title").getAsString());
                        item.addProperty("duration", lesson.get("duration").getAsString());
                        item.addProperty("feedType", course.get("feedType").getAsInt());
                        item.addProperty("updateTime", course.get("updateTime").getAsLong());
                        item.addProperty("coverUrl", gateway.mediaUrl(course.get("coverMediaId").getAsString()));
                        item.addProperty("mcnId", course.get("mcnId").getAsString());
                        item.addProperty("feedId", feedId);
                        items.add(item);
                    }
                }
                JsonObject result = new JsonObject();
                result.addProperty("code", 0);
                result.add("itemList", items);
                return gateway.model(MODELS + "QuerySeriesFeedsRspModel", result);
            }
        });
        gateway.idl("/r/FeedsManagement/planetFeedVideoPlayInfo", new IdlHandler() {
            @Override
            public Object handle(Call call) throws Exception {
                // PlanetFeedVideoPlayInfoReqModel: 1 feedId, 2 itemId, 3 mcnId
                String feedId = (String) call.field(0, 1);
                String itemId = (String) call.field(0, 2);
                JsonObject course = gateway.find("courses", "feedId", feedId);
                JsonObject lesson = gateway.find("lessons", "itemId", itemId != null ? itemId : firstLesson(feedId));
                if (course == null || lesson == null || !feedId.equals(lesson.get("feedId").getAsString())) {
                    throw new GatewayError(404, "ITEM_NOT_FOUND", "no lesson " + itemId + " in " + feedId);
                }
                JsonObject video = gateway.find("videos", "videoId", lesson.get("videoId").getAsString());
                JsonObject info = new JsonObject();
                info.addProperty("feedId", feedId);
                info.addProperty("itemId", lesson.get("itemId").getAsString());
                info.addProperty("mcnId", course.get("mcnId").getAsString());
                info.addProperty("title", lesson.get("title").getAsString());
                info.addProperty("coverUrl", gateway.mediaUrl(course.get("coverMediaId").getAsString()));
                info.addProperty("feedType", course.get("feedType").getAsInt());
                info.addProperty("duration", lesson.get("duration").getAsString());
                info.addProperty("videoId", lesson.get("videoId").getAsString());
                if (video != null) {
                    info.addProperty("playUrl", gateway.httpUrl() + "/files/" + video.get("file").getAsString());
                }
                return gateway.model(MODELS + "PlanetFeedPlayInfoRspModel", info);
            }
        });
    }

    /** A CategoryNodeModel: the category and, below it, its children. */
    private JsonObject node(JsonObject category) {
        JsonObject data = new JsonObject();
        data.addProperty("categoryId", category.get("categoryId").getAsLong());
        data.addProperty("categoryName", category.get("categoryName").getAsString());
        data.addProperty("superCategoryId", category.get("superCategoryId").getAsLong());
        data.addProperty("orderId", category.get("orderId").getAsInt());
        JsonObject parent = gateway.find("categories", "categoryId", category.get("superCategoryId").getAsLong());
        if (parent != null) {
            data.addProperty("superCategoryName", parent.get("categoryName").getAsString());
        }
        JsonArray children = new JsonArray();
        for (JsonElement element : gateway.list("categories")) {
            JsonObject child = element.getAsJsonObject();
            if (child.get("superCategoryId").getAsLong() == category.get("categoryId").getAsLong()) {
                children.add(node(child));
            }
        }
        JsonObject node = new JsonObject();
        node.add("data", data);
        node.add("children", children);
        return node;
    }

    /** A PlanetFeedsInfoModel of a course. */
    private JsonObject feed(JsonObject course) {
        String feedId = course.get("feedId").getAsString();
        JsonObject feed = new JsonObject();
        feed.addProperty("feedId", feedId);
        feed.addProperty("title", course.get("title").getAsString());
        feed.addProperty("feedType", course.get("feedType").getAsInt());
        feed.addProperty("mcnId", course.get("mcnId").getAsString());
        feed.addProperty("itemId", firstLesson(feedId));
        feed.addProperty("coverUrl", gateway.mediaUrl(course.get("coverMediaId").getAsString()));
        feed.addProperty("updateTime", course.get("updateTime").getAsLong());
        feed.addProperty("status", 1);
        feed.addProperty("needPay", 0);
        return feed;
    }

    private String firstLesson(String feedId) {
        for (JsonElement element : gateway.list("lessons")) {
            if (element.getAsJsonObject().get("feedId").getAsString().equals(feedId)) {
                return element.getAsJsonObject().get("itemId").getAsString();
            }
        }
        return null;
    }
}
