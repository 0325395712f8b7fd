package stubserver;

import com.google.gson.JsonObject;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * The plain pages the app's web views load (indexUrl, productIndexUrl, searchResultUrl, searchHistoryUrl,
 * inviteViewUrl, GOOD_FOOD_URL, INVITE_URL under /h5/, their link targets under /pages/).
 * Buttons call the page bridge the app registers as "AndroidWebView"; plain links open the app's browser screens.
 */
class PageRoutes {
    private final StubServer server;
    private final Data data;

    PageRoutes(StubServer server) {
        this.server = server;
        this.data = server.data;
    }

    void register() {
        registerStatic();
        // Discovery tab: bridge buttons, the newest appraisals and the articles (links open DiscoveryBrowserActivity).
        tab("index.html", req -> {
            StringBuilder b = new StringBuilder("<h3>发现</h3><p id='unread'></p>")
                    .append(button("我要鉴定", "startAppraisal()")).append(button("快速估价", "startEvaluation()"))
                    .append(button("闲置回收", "startRecovery()")).append(button("搜索", "popSearch()"))
                    .append(button("消息", "messageList()")).append(button("更多鉴定", "appraisalMore()"))
                    .append(button("回收箱包", "startRecoveryWithCid(1,'箱包',false)"))
                    .append(button("分享", "shareToWxFriends('发现','鉴定与估价','" + server.url() + "/h5/index.html','')"))
                    .append(button("分享到朋友圈", "shareToWxFriendsCycle('发现','鉴定与估价','" + server.url() + "/h5/index.html','')"))
                    .append("<h4>最新鉴定</h4>");
            List<JsonObject> all = data.table("appraisals");
            for (JsonObject a : all.subList(Math.max(0, all.size() - 5), all.size())) {
                b.append(button(a.get("title").getAsString(), "appraisalDetail('" + a.get("_id").getAsInt() + "')"));
            }
            b.append("<h4>专题</h4>");
            for (JsonObject a : data.table("articles")) {
                b.append(link("/pages/article?id=" + a.get("_id").getAsInt(), a.get("title").getAsString()));
            }
            return page("发现", b + "<script>function msg(n){document.getElementById('unread').innerHTML='未读消息 '+n;}</script>");
        });
        // An article: share, follow the author's link, collect (uid from the page request), recycle in its category.
        server.route("/pages/article", req -> {
            JsonObject a = data.find("articles", req.param("id") == null ? "0" : req.param("id"));
            if (a == null) {
                return page("专题", "<p>文章不存在</p>");
            }
            String url = server.url() + "/pages/article?id=" + a.get("_id").getAsInt();
            return page(a.get("title").getAsString(), "<h3>" + esc(a.get("title").getAsString()) + "</h3><p>" + esc(a.get("text").getAsString())
                    + "</p>" + button("分享", "Share('" + esc(a.get("title").getAsString()) + "','" + esc(a.get("text").getAsString()) + "','" + url + "','')")
                    + button("看图", "ImageViewHandle(['" + server.url() + "/files/placeholder.png'],0)")
                    + button("我要回收", "startRecoveryWithCid('箱包',1,false)")
                    + link("zds://jumptouser|2", "作者主页") + link("/pages/article/collect?id=" + a.get("_id").getAsInt()
                    + (req.param("uid") == null ? "" : "&uid=" + req.param("uid")), "收藏"));
        });
        server.route("/pages/article/collect", req -> {
            JsonObject a = data.find("articles", req.param("id") == null ? "0" : req.param("id"));
            int uid = req.param("uid") == null ? -1 : Integer.parseInt(req.param("uid"));
            if (a == null || data.userById(uid) == null) {
                return page("收藏", "<p>请先登录</p>" + button("登录", "JsToLogin()"));
            }
            return page("收藏", Data.toggle(a, "collectedBy", uid) ? "<p>收藏成功</p>" : "<p>已取消收藏</p>");
        });
        // Gallery tab: the goods; links open DiscoveryBrowserActivity (isGallery).
        tab("product.html", req -> page("图库", goodsLinks()));
        // The older gallery (MessageFragment) loads the same page from the page host's product/index.html.
        server.route("/product/index.html", req -> page("图库", goodsLinks()));
        // Good-stuff tab: goods, buy buttons, the certificate search (links open SaosBrowserActivity).
        tab("goodfood.html", req -> {
            StringBuilder b = new StringBuilder("<h3>好物</h3>").append(button("我要鉴定", "startAppraisal()"))
                    .append(button("搜索", "popSearch()")).append(button("消息", "messageList()"))
                    .append(link("/pages/certificate", "证书查询"));
            for (JsonObject g : data.table("goods")) {
                b.append("<p>").append(esc(g.get("name").getAsString())).append(" ￥").append(g.get("originalPrice").getAsString())
                        .append(button("立即购买", "shopingPurchase(" + g.get("_id").getAsInt() + ")"))
                        .append(button("鉴定详情", "appraisalDetail('" + g.get("aid").getAsInt() + "')")).append("</p>");
            }
            return page("好物", b + goodsLinks() + certificateScript());
        });
        server.route("/pages/goods", req -> {
            JsonObject g = data.find("goods", req.param("id") == null ? "0" : req.param("id"));
            return g == null ? page("商品", "<p>商品不存在</p>") : page(g.get("name").getAsString(), "<h3>" + esc(g.get("name").getAsString())
                    + "</h3><p>￥" + g.get("originalPrice").getAsString() + "</p>" + button("立即购买", "shopingPurchase(" + g.get("_id").getAsInt() + ")")
                    + link("/pages/certificate?no=" + g.get("aid").getAsInt(), "鉴定证书") + certificateScript());
        });
        // Certificate look-up by appraisal number (the scan and the search field of SaosBrowserActivity land here).
        server.route("/pages/certificate", req -> {
            JsonObject a = data.find("appraisals", req.param("no") == null ? "0" : req.param("no").trim());
            String body = req.param("no") == null ? "<p>请输入证书编号或扫描二维码</p>" : a == null ? "<p>没有找到该证书</p>"
                    : "<h3>鉴定证书 No." + a.get("_id").getAsInt() + "</h3><p>" + esc(a.get("title").getAsString()) + "</p><p>结果："
                    + (!a.get("complete").getAsBoolean() ? "鉴定中" : a.get("infoState").getAsInt() == -2 ? "无法鉴定"
                    : a.get("truth").getAsBoolean() ? "真" : "假") + "</p>";
            return page("证书查询", body + certificateScript());
        });
        // Web search: the results of the appraisal search (searchResultUrl + keyword, raw).
        tab("search.html", req -> {
            String kw = req.param("keyword") == null ? "" : req.param("keyword").trim();
            StringBuilder b = new StringBuilder("<h3>搜索：").append(esc(kw)).append("</h3>");
            if (!kw.isEmpty()) {
                data.insert("searches", Data.obj("keyword", kw));
            }
            int n = 0;
            for (JsonObject a : data.table("appraisals")) {
                if (!kw.isEmpty() && (a.get("title").getAsString().contains(kw) || a.get("summary").getAsString().contains(kw))) {
                    b.append(link("/pages/certificate?no=" + a.get("_id").getAsInt(), a.get("title").getAsString()));
                    n++;
                }
            }
            return page("搜索", b.append(n == 0 ? "<p>没有找到相关鉴定</p>" : "").toString());
        });
        // Search home: recent keywords and the categories, each a popSearch(keyword) button.
        tab("searchhistory.html", req -> {
            Set<String> words = new LinkedHashSet<>();
            List<JsonObject> searches = data.table("searches");
            for (int i = searches.size() - 1; i >= 0 && words.size() < 8; i--) {
                words.add(searches.get(i).get("keyword").getAsString());
            }
            StringBuilder b = new StringBuilder("<h4>最近搜索</h4>");
            for (String w : words) {
                b.append(button(w, "popSearch('" + esc(w) + "')"));
            }
            b.append("<h4>热门分类</h4>");
            for (JsonObject c : data.table("categories")) {
                b.append(button(c.get("name").getAsString(), "popSearch('" + esc(c.get("name").getAsString()) + "')"));
            }
            return page("搜索", b.toString());
        });
        // Score mall and score rules (MyScoreBrowserActivity, page host /apshop/): the signed-in user's points.
        server.route("/apshop/index.html", req -> {
            int uid = req.param("uid") == null ? -1 : Integer.parseInt(req.param("uid"));
            return page("积分商城", "<h3>积分商城</h3>" + (data.userById(uid) == null ? "<p>请先登录</p>" + button("登录", "JsToLogin()")
                    : "<p>我的积分：" + MineRoutes.points(data, uid) + "</p>") + link("/apshop/rule.html", "积分规则"));
        });
        server.route("/apshop/rule.html", req -> page("积分规则", "<h3>积分规则</h3><p>发布鉴定、邀请好友注册可获得积分；积分可在积分商城使用。</p>"));
        // Invitations (MyScoreBrowserActivity's bridge).
        tab("invite.html", req -> {
            String url = server.url() + "/h5/invite.html";
            return page("邀请有奖", "<h3>邀请好友得积分</h3><p>好友注册后您获得积分和优惠券。</p>"
                    + button("分享", "Share('邀请有奖','一起来鉴定','" + url + "','')")
                    + button("分享给微信好友", "shareToWxFriends('一起来鉴定','邀请有奖','" + url + "','')")
                    + button("分享到朋友圈", "shareToWxFriendsCycle('一起来鉴定','邀请有奖','" + url + "','')"));
        });
    }

    /** Static pages (AboutActivity's privacy policy and user agreement, the process guides) and the article a push opens. */
    void registerStatic() {
        server.route("/Other/AppConceal.html", req -> page("隐私政策", "<h3>隐私政策</h3><p>我们只收集提供鉴定、估价、回收和商城服务所需的信息，"
                + "不会向第三方出售您的个人信息。</p>"));
        server.route("/Other/agreement.html", req -> page("用户协议", "<h3>用户协议</h3><p>注册或使用本应用即表示您同意本协议。"
                + "鉴定结果仅供参考。</p>"));
        // The process guides the publish and workbench screens open (appraisal, valuation, recycling).
        server.route("/src.sp/resource/jdliucheng.html", req -> page("鉴定流程", "<h3>鉴定流程</h3><p>上传照片，选择鉴定师，支付后等待鉴定结果。</p>"));
        server.route("/src.sp/resource/gjliucheng.html", req -> page("估价流程", "<h3>估价流程</h3><p>上传照片并填写信息，鉴定师给出市场估价。</p>"));
        server.route("/src.sp/resource/hsliucheng.html", req -> page("回收流程", "<h3>回收流程</h3><p>上传照片并填写信息，回收商报价，确认后寄出。</p>"));
        server.route("/community/ArticleContent.aspx", req -> {
            JsonObject a = data.find("articles", req.param("id") == null ? "0" : req.param("id"));
            return a == null ? page("专题", "<p>文章不存在</p>")
                    : page(a.get("title").getAsString(), "<h3>" + esc(a.get("title").getAsString()) + "</h3><p>" + esc(a.get("text").getAsString()) + "</p>");
        });
    }

    /** A tab page: served where the app's constants point (/h5/NAME) and under /pages/NAME. */
    private void tab(String name, StubServer.Route route) {
        server.route("/h5/" + name, route);
        server.route("/pages/" + name, route);
    }

    private String goodsLinks() {
        StringBuilder b = new StringBuilder("<h4>商品</h4>");
        for (JsonObject g : data.table("goods")) {
            b.append(link("/pages/goods?id=" + g.get("_id").getAsInt(), g.get("name").getAsString()));
        }
        return b.toString();
    }

    /** The functions SaosBrowserActivity evaluates after each page: the certificate search prefix and the scan button. */
    private String certificateScript() {
        return "<script>function searchPrefixWebUrl(){return '" + server.url() + "/pages/certificate?no=';}"
                + "function certificateScanNav(){return 'yes';}</script>";
    }

    private String link(String href, String text) {
        return "<p><a href='" + (href.startsWith("/") ? server.url() + href : href) + "'>" + esc(text) + "</a></p>";
    }

    private static String button(String text, String call) {
        return "<button onclick=\"AndroidWebView." + call.replace("\"", "&quot;") + "\">" + esc(text) + "</button> ";
    }

    private static String page(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset='utf-8'><meta name='viewport' content='width=device-width'><title>"
                + esc(title) + "</title></head><body>" + body + "</body></html>";
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("'", "&#39;").replace("\"", "&quot;");
    }
}
