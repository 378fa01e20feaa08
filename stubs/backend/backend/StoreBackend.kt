// Stand-in for the store's (WordPress/WooCommerce) API and the platform's admin API, which are not available here.
package backend

import com.google.gson.GsonBuilder
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSyntaxException
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import java.io.File
import java.net.InetAddress
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import java.util.Base64
import java.util.Locale
import java.util.UUID

/**
 * A working replacement of the store's and the platform's API on 127.0.0.1: it serves every endpoint the app
 * calls from the data set in stubs/backend/store-data.json, and keeps users, tokens, bookmarks, wishlists,
 * orders and reviews in memory for as long as this instance runs.
 */
class StoreBackend {
    companion object {
        const val URL_PROPERTY = "velrivo.backend.url"
        const val DATA_FILE = "stubs/backend/store-data.json"
        private val BILLING_FIELDS = setOf("first_name", "last_name", "company", "address_1", "address_2", "city", "state",
            "postcode", "country", "email", "phone")
        private val PROFILE_FIELDS = setOf("first_name", "last_name", "display_name", "email")
    }

    /** Thrown by a handler to answer with an error response. */
    private class Fail(val response: MockResponse) : Exception()

    /** One request: its method, decoded path segments, parsed JSON body and the raw request. */
    private class Call(val method: String, val seg: List<String>, val body: JsonObject, val raw: RecordedRequest) {
        fun q(name: String): String? = raw.requestUrl?.queryParameter(name)
    }

    private val gson = GsonBuilder().serializeNulls().disableHtmlEscaping().create()
    private val server = MockWebServer()
    private var base = ""
    /** The data set this instance serves; a test may add to it. */
    val data = JsonParser.parseString(File(DATA_FILE).readText()).asJsonObject
    private val users = data.objs("users").map { it.deepCopy() }.toMutableList()
    private val reviews = data.objs("reviews").map { it.deepCopy() }.toMutableList()
    private val orders = mutableListOf<JsonObject>()
    private val tokens = mutableMapOf<String, Long>()
    private val bookmarks = mutableMapOf<Long, MutableList<Long>>()
    private val wishlists = mutableMapOf<Long, MutableList<Long>>()
    private var nextUserId = (users.maxOf { it.l("id")!! }) + 1
    private var nextReviewId = (reviews.maxOfOrNull { it.l("id")!! } ?: 300) + 1
    private var nextOrderId = 1001L

    /** Starts the server on 127.0.0.1, points the app at it (URL_PROPERTY) and returns its base URL. */
    fun start(): String {
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse = handle(request)
        }
        server.start(InetAddress.getByName("127.0.0.1"), 0)
        base = "http://127.0.0.1:${server.port}"
        System.setProperty(URL_PROPERTY, base)
        return base
    }

    fun shutdown() {
        server.shutdown()
        if (System.getProperty(URL_PROPERTY) == base) System.clearProperty(URL_PROPERTY)
    }

    @Synchronized
    private fun handle(r: RecordedRequest): MockResponse = try {
        val text = r.body.readUtf8()
        val body = if (text.isBlank()) JsonObject() else JsonParser.parseString(text).let { if (it.isJsonObject) it.asJsonObject else JsonObject() }
        route(Call(r.method ?: "GET", r.requestUrl?.pathSegments.orEmpty().filter { it.isNotEmpty() }, body, r))
    } catch (f: Fail) {
        f.response
    } catch (e: JsonSyntaxException) {
        err(400, "rest_invalid_json", "The request body is not valid JSON.")
    } catch (e: Exception) {
        err(500, "internal_server_error", e.toString())
    }

    private fun route(c: Call): MockResponse {
        val s = c.seg
        fun at(vararg p: String) = s.size == p.size && p.indices.all { p[it] == "*" || p[it] == s[it] }
        return when (c.method) {
            "GET" -> when {
                at("app-settings") -> ok(data["app_settings"])
                at("default-data") -> ok(data["default_data"])
                at("dashboard") -> dashboard()
                at("menus") -> menus(c.q("menu_location").orEmpty())
                at("posts") -> posts(c)
                at("posts", "related") -> relatedPosts(c)
                at("posts", "*") -> ok(postJson(post(s[1]) ?: fail(404, "rest_post_invalid_id", "Invalid post ID.")))
                at("bookmarks") -> ok(ids(bookmarks.getOrPut(needUser(c).l("id")!!) { mutableListOf() }))
                at("pages", "*") -> customPages(c, s[1])
                at("page-details") -> pageDetails(c.q("type").orEmpty(), c.q("id").orEmpty())
                at("categories", "*", "pages") -> categoryPages(s[1])
                at("blog-categories", "*") -> blogCategories(s[1])
                at("custom-api", "*") -> customApi(c, s[1])
                at("params") -> paged(c, search(c, data.objs("params"), "name", "value"))
                at("products") -> productList(c)
                at("products", "reviews") -> productReviews(c)
                at("products", "*") -> ok(productJson(product(s[1])))
                at("products", "*", "variations") -> ok(variations(product(s[1])))
                at("products", "*", "related") -> relatedProducts(product(s[1]))
                at("coupons", "*") -> coupon(s[1])
                at("countries") -> ok(data["countries"])
                at("countries", "*") -> country(s[1])
                at("orders") -> needUser(c).let { u -> paged(c, orders.filter { it.l("customer_id") == u.l("id") }.reversed()) }
                at("orders", "*") -> ok(order(s[1]))
                at("checkout", "*", "*") -> checkoutPage(s[1], s[2], c.q("key"))
                at("payments") -> ok(gateways().filter { it.get("enabled").asBoolean }.map { it.deepCopy().apply { remove("order_status") } })
                at("rewards") -> ok(rewardsOf(needUser(c)))
                at("rewards", "*") -> ok(rewardsOf(userById(s[1]) ?: fail(404, "invalid_user", "Unknown customer.")))
                at("rewards", "products", "*") -> productPoints(product(s[2]))
                at("wishlist") -> ok(wishlistJson(needUser(c)))
                at("users", "me") -> ok(profile(needUser(c)))
                at("users", "*") -> ok(profile(ownUser(c, s[1])))
                at("auth", "cookies") -> authCookies(needUser(c))
                at("admin", "apps") -> adminApps(c)
                at("shipping", "zones") -> ok(data.objs("shipping_zones").map { z -> z.deepCopy().apply { remove("methods") } })
                else -> noRoute()
            }
            "POST" -> when {
                at("login") -> login(c.body)
                at("register") -> register(c.body)
                at("verify-user") -> verifyUser(c.body)
                at("bookmarks", "add") -> changeBookmarks(c, add = true)
                at("bookmarks", "remove") -> changeBookmarks(c, add = false)
                at("products", "reviews") -> submitReview(c.body)
                at("cart", "verify") -> verifyCart(c.body)
                at("orders") -> createOrder(c)
                at("orders", "*") -> updateOrder(c, s[1])
                at("shipping", "zones", "*", "methods") -> shippingMethods(s[2], c.body)
                at("wishlist", "*") -> addWishlist(c, s[1])
                at("iap", "verify") -> verifyIap(c.body, c.body.s("product_id"))
                at("iap", "verify", "*") -> verifyIap(c.body, s[2])
                at("rewards", "*", "discount") -> rewardsDiscount(s[1], c.body)
                at("users", "*", "delete") -> deleteUser(c, s[1])
                at("users", "*") -> editProfile(c, s[1])
                at("billing") -> updateBilling(c)
                at("change-password") -> changePassword(c)
                at("forgot-password") -> forgotPassword(c.body)
                at("payments", "*") -> launchPayment(c, s[1])
                at("admin", "logout") -> ok(JsonObject())
                else -> noRoute()
            }
            else -> noRoute()
        }
    }

    // ---- start-up and content ----

    private fun dashboard(): MockResponse {
        val d = data.getAsJsonObject("dashboard")
        val value = d.longs("products").map { productJson(product(it.toString())) } + d.longs("posts").mapNotNull { post(it.toString()) }.map { postJson(it) }
        return ok(JsonObject().apply { addProperty("type", d.s("type")); add("value", array(value)) })
    }

    /** The items of the menus whose id or location is listed, and any menu item whose ID is listed, with their children. */
    private fun menus(locations: String): MockResponse {
        val wanted = locations.split(",").map { it.trim() }.filter { it.isNotEmpty() }
        val result = mutableListOf<JsonElement>()
        for (w in wanted) {
            val menu = data.objs("menus").find { it.s("id") == w || it.s("location") == w }
            if (menu != null) result.addAll(menu.arr("items")) else findMenuItem(data.objs("menus").flatMap { it.objs("items") }, w)?.let { result.add(it) }
        }
        return ok(array(result))
    }

    private fun findMenuItem(items: List<JsonObject>, id: String): JsonObject? =
        items.firstNotNullOfOrNull { if (it.s("ID") == id) it else findMenuItem(it.objs("children"), id) }

    private fun post(id: String) = data.objs("posts").find { it.s("id") == id }

    private fun postJson(p: JsonObject) = JsonObject().apply {
        val author = userById(p.s("author").orEmpty())
        // modified is always set to the post's date here, whereas WordPress reports the time of
        // the post's last edit in this field.
        addProperty("id", p.l("id")); addProperty("date", p.s("date")); addProperty("modified", p.s("date"))
        addProperty("slug", p.s("slug")); addProperty("status", "publish"); addProperty("type", "post")
        addProperty("link", "{base}/${p.s("slug")}/"); add("title", rendered(p.s("title")))
        add("content", rendered(p.s("content")).apply { addProperty("protected", false) })
        add("excerpt", rendered(p.s("excerpt")).apply { addProperty("protected", false) })
        addProperty("author", p.l("author")); addProperty("sticky", false); addProperty("format", "standard")
        add("categories", p.arr("categories")); addProperty("featuredImageSource", "{base}/assets/posts/${p.l("id")}.jpg")
        add("_embedded", JsonObject().apply {
            add("author", array(listOf(JsonObject().apply { addProperty("id", p.l("author")); addProperty("name", author?.s("display_name") ?: "Store") })))
            add("wp:featuredmedia", array(listOf(JsonObject().apply { addProperty("source_url", "{base}/assets/posts/${p.l("id")}.jpg") })))
        })
    }

    /** WordPress-style posts list: include[] (ids), exclude, categories, search, paged by page/per_page. */
    private fun posts(c: Call): MockResponse {
        // Posts always come newest first here; the order and orderby query parameters that the
        // WordPress posts endpoint accepts are ignored.
        var list = data.objs("posts").sortedByDescending { it.s("date") }
        val include = listOf("include[]", "include").flatMap { c.raw.requestUrl!!.queryParameterValues(it) }
            .filterNotNull().flatMap { it.split(",") }.map { it.trim() }.takeIf { it.isNotEmpty() }
        if (include != null) list = list.filter { it.s("id") in include }
        c.q("exclude")?.split(",")?.let { ex -> list = list.filter { it.s("id") !in ex } }
        c.q("categories")?.split(",")?.mapNotNull { it.trim().toLongOrNull() }?.let { cats -> list = list.filter { p -> p.longs("categories").any { it in cats } } }
        return paged(c, search(c, list, "title", "content").map { postJson(it) })
    }

    private fun relatedPosts(c: Call): MockResponse {
        val p = post(c.q("post") ?: c.q("id") ?: "") ?: fail(404, "rest_post_invalid_id", "Invalid post ID.")
        val cats = p.longs("categories")
        return paged(c, data.objs("posts").filter { it != p && it.longs("categories").any { x -> x in cats } }.map { postJson(it) })
    }

    private fun changeBookmarks(c: Call, add: Boolean): MockResponse {
        val list = bookmarks.getOrPut(needUser(c).l("id")!!) { mutableListOf() }
        val ids = c.body.longs("post_ids")
        ids.find { post(it.toString()) == null }?.let { fail(404, "rest_post_invalid_id", "Invalid post ID: $it.") }
        if (add) ids.filter { it !in list }.forEach { list.add(it) } else list.removeAll(ids)
        return ok(ids(list))
    }

    private fun pageItem(p: JsonObject) = JsonObject().apply {
        listOf("id", "title", "slug", "type").forEach { add(it, p[it]) }
        addProperty("link", "{base}/${p.s("slug")}/")
    }

    /** The custom pages of a page type ("page" or "pages"), paged. */
    private fun customPages(c: Call, type: String): MockResponse {
        val list = data.objs("pages").filter { it.s("type") == type || it.s("type") + "s" == type }
        if (list.isEmpty()) fail(404, "rest_no_route", "Unknown page type: $type.")
        return paged(c, search(c, list, "title", "content").map { pageItem(it) })
    }

    private fun category(slug: String) = data.objs("categories").find { it.s("slug") == slug }
        ?: fail(404, "rest_term_invalid", "Term does not exist.")

    private fun categoryPages(slug: String): MockResponse {
        val id = category(slug).l("id")
        return ok(data.objs("pages").filter { id in it.longs("categories") }.map { pageItem(it) })
    }

    /** "all" (or "posts") gives every blog category; a category slug gives that category and its children. */
    private fun blogCategories(slug: String): MockResponse {
        val all = data.objs("categories")
        val list = if (slug == "all" || slug == "posts") all else category(slug).let { cat -> listOf(cat) + all.filter { it.l("parent") == cat.l("id") } }
        return ok(list.map { cat ->
            cat.deepCopy().apply {
                addProperty("title", cat.s("name"))
                addProperty("count", data.objs("posts").count { cat.l("id") in it.longs("categories") })
            }
        })
    }

    private fun pageDetails(type: String, id: String): MockResponse {
        val source = when (type) { "page", "pages" -> "pages"; "post", "posts" -> "posts"; else -> fail(400, "rest_invalid_param", "Invalid type: $type.") }
        val p = data.objs(source).find { it.s("id") == id || it.s("slug") == id } ?: fail(404, "rest_post_invalid_id", "Invalid $type ID.")
        return ok(JsonObject().apply { listOf("id", "slug", "title", "content", "featured_image", "gallery", "links").forEach { add(it, p[it]) } })
    }

    private fun customApi(c: Call, name: String): MockResponse {
        val value = data.getAsJsonObject("custom_api")[name] ?: fail(404, "rest_no_route", "Unknown custom API: $name.")
        return if (value.isJsonArray) paged(c, value.asJsonArray.toList()) else ok(value)
    }

    // ---- products ----

    private fun product(id: String): JsonObject = data.objs("products").find { it.s("id") == id }
        ?: fail(404, "woocommerce_rest_product_invalid_id", "Invalid ID.")

    private fun productJson(p: JsonObject) = p.deepCopy().apply {
        val rs = reviews.filter { it.l("product_id") == p.l("id") }
        remove("image")
        addProperty("permalink", "{base}/product/${p.s("slug")}/")
        addProperty("status", "publish")
        // on_sale is true whenever sale_price is non-empty, without the checks WooCommerce makes
        // against the regular price and the sale's start and end dates.
        addProperty("on_sale", !p.s("sale_price").isNullOrEmpty())
        add("images", array(listOf(JsonObject().apply { addProperty("id", p.l("id")); addProperty("src", p.s("image")) })))
        add("categories", array(p.longs("categories").mapNotNull { id -> data.objs("categories").find { it.l("id") == id } }
            .map { cat -> JsonObject().apply { listOf("id", "name", "slug").forEach { add(it, cat[it]) } } }))
        add("variations", array(p.objs("variations").map { it["id"] }))
        addProperty("rating_count", rs.size)
        addProperty("average_rating", money(if (rs.isEmpty()) 0.0 else rs.map { it.l("rating")!!.toDouble() }.average()))
    }

    private fun productList(c: Call): MockResponse {
        var list = data.objs("products")
        c.q("category")?.toLongOrNull()?.let { cat -> list = list.filter { cat in it.longs("categories") } }
        c.q("include")?.split(",")?.let { inc -> list = list.filter { it.s("id") in inc } }
        return paged(c, search(c, list, "name", "description").map { productJson(it) })
    }

    private fun variations(p: JsonObject) = p.objs("variations").map { v -> v.deepCopy().apply { addProperty("parent_id", p.l("id")) } }

    private fun relatedProducts(p: JsonObject): MockResponse {
        val cats = p.longs("categories")
        val related = p.longs("related_ids").map { product(it.toString()) }.ifEmpty {
            data.objs("products").filter { it != p && it.longs("categories").any { x -> x in cats } }
        }
        return ok(related.map { productJson(it) })
    }

    private fun productReviews(c: Call): MockResponse {
        val p = product(c.q("product").orEmpty())
        return paged(c, reviews.filter { it.l("product_id") == p.l("id") && it.s("status") == "approved" }
            .sortedByDescending { it.s("date_created") }.map { it.deepCopy().apply { addProperty("product_name", p.s("name")) } })
    }

    private fun submitReview(b: JsonObject): MockResponse {
        val p = product(b.s("product_id").orEmpty())
        val rating = b.l("rating") ?: 0
        val text = b.s("review").orEmpty().trim()
        if (rating !in 1..5) fail(400, "rest_invalid_param", "The rating must be between 1 and 5.")
        if (text.isEmpty()) fail(400, "rest_invalid_param", "The review is empty.")
        val r = JsonObject().apply {
            addProperty("id", nextReviewId++); addProperty("product_id", p.l("id"))
            addProperty("reviewer", b.s("reviewer") ?: b.s("name") ?: "Guest"); addProperty("reviewer_email", b.s("reviewer_email") ?: b.s("email"))
            addProperty("review", text); addProperty("rating", rating); addProperty("status", "approved"); addProperty("date_created", now())
        }
        reviews.add(r)
        return ok(r).setResponseCode(201)
    }

    private fun productPoints(p: JsonObject): MockResponse {
        val points = (p.s("price")!!.toDouble() * rewardSetting("points_per_currency")).toInt()
        return ok(JsonObject().apply { addProperty("points", points); addProperty("points_value", money(points * rewardSetting("point_value"))) })
    }

    // ---- cart, coupons, shipping, orders, payments ----

    private fun coupon(code: String): MockResponse =
        ok(listOf(findCoupon(code)))

    private fun findCoupon(code: String) = (data.objs("coupons").find { it.s("code").equals(code.trim(), ignoreCase = true) }
        ?: fail(404, "woocommerce_rest_invalid_coupon", "Coupon \"$code\" does not exist!"))
        .also { cp -> if (cp.s("date_expires")?.let { it < now() } == true) fail(400, "woocommerce_rest_coupon_expired", "This coupon has expired.") }

    private fun country(code: String): MockResponse = ok(listOf(data.objs("countries").find { it.s("code").equals(code, ignoreCase = true) }
        ?: fail(404, "woocommerce_rest_data_invalid_location", "There are no locations matching these parameters.")))

    /** One priced line from {product_id|id, variation_id|variationId, quantity}; fails on an unknown product or variation. */
    private fun line(item: JsonObject): JsonObject {
        val p = product(item.s("product_id") ?: item.s("id") ?: "")
        val vid = item.l("variation_id") ?: item.l("variationId") ?: 0L
        val v = if (vid == 0L) null else p.objs("variations").find { it.l("id") == vid }
            ?: fail(400, "woocommerce_rest_invalid_variation_id", "Invalid variation ID $vid for product ${p.l("id")}.")
        val qty = item.l("quantity") ?: 1L
        if (qty < 1) fail(400, "woocommerce_rest_invalid_quantity", "The quantity must be at least 1.")
        val src = v ?: p
        val price = src.s("price")!!.toDouble()
        val inStock = src.s("stock_status") == "instock" && (src.l("stock_quantity") ?: Long.MAX_VALUE) >= qty &&
            !(p.get("sold_individually").asBoolean && qty > 1)
        return JsonObject().apply {
            addProperty("product_id", p.l("id")); addProperty("variation_id", vid); addProperty("name", p.s("name"))
            addProperty("quantity", qty); addProperty("price", money(price)); addProperty("subtotal", money(price * qty))
            addProperty("total", money(price * qty)); addProperty("in_stock", inStock)
        }
    }

    private fun verifyCart(b: JsonObject): MockResponse {
        val lines = b.objs("line_items").map { item ->
            try { line(item) } catch (f: Fail) {
                JsonObject().apply { add("product_id", item["id"] ?: item["product_id"]); addProperty("in_stock", false); addProperty("error", "Product not found.") }
            }
        }
        val subtotal = lines.sumOf { it.s("subtotal")?.toDouble() ?: 0.0 }
        return ok(JsonObject().apply {
            addProperty("valid", lines.all { it.get("in_stock").asBoolean }); add("line_items", array(lines)); addProperty("subtotal", money(subtotal))
            add("coupons", data["coupons"].deepCopy()) // the store's coupons, offered in the cart
        })
    }

    /** Builds (or rebuilds) an order from a WooCommerce-like body: line_items or product_id, coupon_lines, shipping_lines. */
    private fun buildOrder(b: JsonObject, id: Long, user: JsonObject?, key: String): JsonObject {
        val items = b.objs("line_items").ifEmpty { if (b.has("product_id")) listOf(b) else emptyList() }
        if (items.isEmpty()) fail(400, "woocommerce_rest_invalid_line_items", "The order has no line items.")
        val lines = items.mapIndexed { i, it -> line(it).apply { addProperty("id", i + 1) } }
        lines.find { !it.get("in_stock").asBoolean }?.let { fail(400, "woocommerce_rest_product_out_of_stock", "${it.s("name")} is out of stock.") }
        val subtotal = lines.sumOf { it.s("subtotal")!!.toDouble() }
        val coupons = b.objs("coupon_lines").map { findCoupon(it.s("code").orEmpty()) }
        val discount = minOf(subtotal, coupons.sumOf { cp ->
            val amount = cp.s("amount")!!.toDouble()
            if (cp.s("discount_type") == "percent") subtotal * amount / 100 else amount
        })
        val shipping = b.objs("shipping_lines").sumOf { it.s("total")?.toDoubleOrNull() ?: 0.0 }
        val customerId = user?.l("id") ?: b.l("customer_id") ?: 0L
        val owner = userById(customerId.toString())
        val pay = "{base}/checkout/order-pay/$id?key=$key"
        return JsonObject().apply {
            addProperty("id", id); addProperty("order_id", id); addProperty("order_key", key)
            addProperty("status", b.s("status") ?: "pending"); addProperty("currency", b.s("currency") ?: "USD")
            addProperty("customer_id", customerId); addProperty("date_created", b.s("date_created") ?: now())
            addProperty("payment_method", b.s("payment_method") ?: ""); addProperty("payment_method_title", b.s("payment_method_title") ?: "")
            add("billing", b.getAsJsonObject("billing") ?: owner?.getAsJsonObject("billing")?.deepCopy() ?: JsonObject())
            add("shipping", b.getAsJsonObject("shipping") ?: owner?.getAsJsonObject("shipping")?.deepCopy() ?: JsonObject())
            add("line_items", array(lines))
            add("coupon_lines", array(coupons.map { cp -> JsonObject().apply { add("code", cp["code"]) } }))
            add("shipping_lines", b.arr("shipping_lines"))
            addProperty("customer_note", b.s("customer_note") ?: "")
            addProperty("discount_total", money(discount)); addProperty("shipping_total", money(shipping))
            addProperty("total", money(subtotal - discount + shipping))
            addProperty("payment_url", pay); addProperty("order_checkout_payment_url", "$pay&pay_for_order=true")
        }
    }

    private fun createOrder(c: Call): MockResponse {
        val o = buildOrder(c.body, nextOrderId, authUser(c), "wc_order_" + UUID.randomUUID().toString().replace("-", "").take(12))
        nextOrderId++
        orders.add(o)
        return ok(o).setResponseCode(201)
    }

    private fun order(id: String) = orders.find { it.s("id") == id } ?: fail(404, "woocommerce_rest_shop_order_invalid_id", "Invalid ID.")

    private fun updateOrder(c: Call, id: String): MockResponse {
        val old = order(id)
        val merged = old.deepCopy().apply { c.body.entrySet().forEach { (k, v) -> add(k, v) } }
        val o = buildOrder(merged, old.l("id")!!, null, old.s("order_key")!!)
        orders[orders.indexOf(old)] = o
        return ok(o)
    }

    private fun checkoutPage(kind: String, id: String, key: String?): MockResponse {
        val o = order(id)
        if (kind !in setOf("order-pay", "order-received")) return noRoute()
        if (key != o.s("order_key")) fail(403, "invalid_order_key", "The order key is not valid.")
        val text = if (kind == "order-pay") "Pay for order #$id: ${o.s("total")} ${o.s("currency")}" else "Thank you. Order #$id is ${o.s("status")}."
        return MockResponse().setHeader("Content-Type", "text/html; charset=utf-8").setBody("<html><body><h1>$text</h1></body></html>")
    }

    private fun gateways() = data.objs("payment_gateways")

    /** Pays an order (body order_id) with a gateway: sets its method and status, and credits the customer's points. */
    private fun launchPayment(c: Call, gatewayId: String): MockResponse {
        val g = gateways().find { it.s("id") == gatewayId } ?: fail(404, "invalid_payment_method", "Unknown payment method: $gatewayId.")
        if (!g.get("enabled").asBoolean) fail(400, "payment_method_disabled", "${g.s("title")} is not available.")
        val o = order(c.body.s("order_id").orEmpty())
        if (o.s("status") != "pending") fail(400, "order_not_pending", "Order #${o.s("id")} is already ${o.s("status")}.")
        o.addProperty("payment_method", gatewayId); o.addProperty("payment_method_title", g.s("title")); o.addProperty("status", g.s("order_status"))
        userById(o.s("customer_id").orEmpty())?.let { u ->
            u.addProperty("points", u.l("points")!! + (o.s("total")!!.toDouble() * rewardSetting("points_per_currency")).toLong())
        }
        return ok(JsonObject().apply {
            addProperty("result", "success"); add("order_id", o["id"]); add("status", o["status"])
            addProperty("redirect", "{base}/checkout/order-received/${o.s("id")}?key=${o.s("order_key")}")
        })
    }

    private fun shippingMethods(zoneId: String, b: JsonObject): MockResponse {
        val zone = data.objs("shipping_zones").find { it.s("id") == zoneId }
            ?: fail(404, "woocommerce_rest_shipping_zone_invalid", "Invalid resource ID.")
        val country = b.s("country")
        val serves = country.isNullOrEmpty() || zone.arr("countries").any { it.asString.equals(country, ignoreCase = true) }
        return ok(if (serves) zone.objs("methods").filter { it.get("enabled").asBoolean } else emptyList())
    }

    // ---- wishlist, IAP, rewards ----

    private fun wishlistJson(u: JsonObject) = JsonObject().apply {
        val list = wishlists.getOrPut(u.l("id")!!) { mutableListOf() }
        addProperty("status", "success"); add("wishlist", ids(list))
        add("products", array(list.map { id -> product(id.toString()).let { p -> JsonObject().apply { listOf("id", "name", "price").forEach { add(it, p[it]) } } } }))
    }

    private fun addWishlist(c: Call, productId: String): MockResponse {
        val u = needUser(c)
        val id = product(productId).l("id")!!
        val list = wishlists.getOrPut(u.l("id")!!) { mutableListOf() }
        if (id !in list) list.add(id)
        return ok(wishlistJson(u).apply { addProperty("product_id", id) })
    }

    private fun verifyIap(b: JsonObject, productId: String?): MockResponse {
        val token = b.s("purchase_token")
        if (token.isNullOrEmpty()) fail(400, "missing_purchase_token", "The purchase token is missing.")
        // The Play Store is absent, so no purchase can be confirmed: each is unpaid.
        return ok(JsonObject().apply {
            addProperty("verified", false); addProperty("status", "unpaid")
            addProperty("product_id", productId); addProperty("purchase_token", token); addProperty("order_id", b.s("order_id"))
        })
    }

    private fun rewardSetting(name: String) = data.getAsJsonObject("rewards").get(name).asDouble

    private fun rewardsOf(u: JsonObject) = JsonObject().apply {
        val points = u.l("points") ?: 0
        addProperty("points", points); addProperty("points_value", money(points * rewardSetting("point_value")))
    }

    private fun rewardsDiscount(userId: String, b: JsonObject): MockResponse {
        val u = userById(userId) ?: fail(404, "invalid_user", "Unknown customer.")
        val points = b.l("points") ?: 0
        if (points < 0) fail(400, "invalid_points", "Points cannot be negative.")
        if (points > (u.l("points") ?: 0)) fail(400, "insufficient_points", "You have only ${u.l("points")} points.")
        val cartTotal = b.s("cart_total")?.toDoubleOrNull() ?: Double.MAX_VALUE
        val discount = minOf(points * rewardSetting("point_value"), cartTotal)
        return ok(listOf(JsonObject().apply { addProperty("points", points); addProperty("discount", money(discount)) }))
    }

    // ---- users and auth ----

    private fun userById(id: String) = users.find { it.s("id") == id }

    private fun userByLogin(login: String) = users.find { it.s("email").equals(login.trim(), true) || it.s("username").equals(login.trim(), true) }

    /** The user of the Authorization header: "Basic base64(login:password)", or an issued token (raw or "Bearer ..."). */
    private fun authUser(c: Call): JsonObject? {
        val h = c.raw.getHeader("Authorization")?.trim().orEmpty()
        if (h.isEmpty()) return null
        if (h.startsWith("Basic ", ignoreCase = true)) {
            val pair = runCatching { String(Base64.getDecoder().decode(h.substring(6).trim())) }.getOrNull() ?: return null
            val user = userByLogin(pair.substringBefore(":")) ?: return null
            return user.takeIf { it.s("password") == pair.substringAfter(":", "") }
        }
        return tokens[h.removePrefix("Bearer ").trim()]?.let { userById(it.toString()) }
    }

    private fun needUser(c: Call) = authUser(c) ?: fail(401, "rest_not_logged_in", "You are not currently logged in.")

    /** The user with this id, if the request is authorised as that user. */
    private fun ownUser(c: Call, id: String): JsonObject {
        val target = userById(id) ?: fail(404, "rest_user_invalid_id", "Invalid user ID.")
        if (needUser(c) !== target) fail(403, "rest_forbidden", "Sorry, you are not allowed to do that.")
        return target
    }

    private fun profile(u: JsonObject) = JsonObject().apply {
        listOf("id", "username", "email", "first_name", "last_name", "display_name", "role", "billing", "shipping").forEach { add(it, u[it]) }
        addProperty("avatar_url", "{base}/assets/avatars/${u.l("id")}.png")
    }

    private fun login(b: JsonObject): MockResponse {
        val login = b.s("username") ?: b.s("email") ?: ""
        val u = userByLogin(login) ?: fail(401, "invalid_username", "Unknown username or e-mail address.")
        if (u.s("password") != b.s("password")) fail(401, "invalid_credentials", "The password you entered for $login is incorrect.")
        val token = "tok_" + UUID.randomUUID().toString().replace("-", "")
        tokens[token] = u.l("id")!!
        return ok(JsonObject().apply {
            addProperty("token", token); addProperty("access_token", token); addProperty("token_type", "Bearer")
            add("user_id", u["id"]); add("user_email", u["email"]); add("user_nicename", u["username"]); add("user_display_name", u["display_name"])
        })
    }

    private fun register(b: JsonObject): MockResponse {
        val email = b.s("email")?.trim().orEmpty()
        val password = b.s("password").orEmpty()
        if (!email.contains("@")) fail(400, "registration-error-invalid-email", "Please provide a valid email address.")
        if (password.isEmpty()) fail(400, "registration-error-missing-password", "Please enter an account password.")
        if (userByLogin(email) != null) fail(400, "registration-error-email-exists", "An account is already registered with your email address.")
        val username = b.s("username")?.trim()?.takeIf { it.isNotEmpty() } ?: email.substringBefore("@")
        if (userByLogin(username) != null) fail(400, "registration-error-username-exists", "An account is already registered with that username.")
        // the app sends one "name": its first word is the first name, the rest the last name
        val name = b.s("name")?.trim().orEmpty()
        val first = name.substringBefore(" ")
        val last = name.substringAfter(" ", "").trim()
        val u = JsonObject().apply {
            addProperty("id", nextUserId++); addProperty("username", username); addProperty("email", email); addProperty("password", password)
            addProperty("first_name", first); addProperty("last_name", last)
            addProperty("display_name", "$first $last".trim().ifEmpty { username }); addProperty("role", "customer"); addProperty("points", 0)
            add("billing", JsonObject().apply { BILLING_FIELDS.forEach { addProperty(it, "") }; addProperty("email", email); addProperty("first_name", first); addProperty("last_name", last) })
            add("shipping", JsonObject().apply { (BILLING_FIELDS - setOf("email", "phone")).forEach { addProperty(it, "") }; addProperty("first_name", first); addProperty("last_name", last) })
        }
        users.add(u)
        return ok(JsonObject().apply {
            addProperty("code", "registration-success"); addProperty("message", "Your account was created.")
            add("user_id", u["id"]); add("id", u["id"]); add("email", u["email"]); add("username", u["username"])
        }).setResponseCode(201)
    }

    private fun verifyUser(b: JsonObject): MockResponse {
        val u = userByLogin(b.s("username") ?: b.s("email") ?: "") ?: fail(404, "invalid_username", "No account uses that username or e-mail address.")
        return ok(JsonObject().apply { addProperty("exists", true); add("user_id", u["id"]); add("email", u["email"]); add("username", u["username"]) })
    }

    private fun authCookies(u: JsonObject): MockResponse {
        // Unlike a WordPress logged_in cookie, this one has a fixed name suffix instead of one
        // built from a hash of the site URL, and its value holds no HMAC after the username,
        // expiry and token parts.
        val value = "${u.s("username")}|${System.currentTimeMillis() / 1000 + 14 * 86400}|${UUID.randomUUID().toString().take(8)}"
        val cookie = JsonObject().apply { addProperty("name", "wordpress_logged_in_velrivo"); addProperty("value", value) }
        return ok(JsonObject().apply {
            add("user_id", u["id"]); add("cookies", array(listOf(cookie))); addProperty("cookie_string", "wordpress_logged_in_velrivo=$value")
        }).addHeader("Set-Cookie", "wordpress_logged_in_velrivo=$value; Path=/; HttpOnly")
    }

    /** Copies profile fields onto the user: billing/shipping objects, billing_x/shipping_x keys, profile keys; other plain keys go to flatTo. */
    private fun applyFields(u: JsonObject, b: JsonObject, flatTo: String?) {
        val email = if (flatTo == null) b.s("email") else null
        if (email != null && userByLogin(email).let { it != null && it !== u }) fail(400, "registration-error-email-exists", "An account is already registered with that email address.")
        for ((k, v) in b.entrySet()) when {
            (k == "billing" || k == "shipping") && v.isJsonObject -> v.asJsonObject.entrySet().forEach { (f, x) -> u.getAsJsonObject(k).add(f, x) }
            k.startsWith("billing_") -> u.getAsJsonObject("billing").add(k.removePrefix("billing_"), v)
            k.startsWith("shipping_") -> u.getAsJsonObject("shipping").add(k.removePrefix("shipping_"), v)
            flatTo != null && k in BILLING_FIELDS -> u.getAsJsonObject(flatTo).add(k, v)
            flatTo == null && k in PROFILE_FIELDS -> u.add(k, v)
        }
    }

    private fun editProfile(c: Call, id: String): MockResponse {
        val u = ownUser(c, id)
        applyFields(u, c.body, null)
        return ok(profile(u))
    }

    private fun updateBilling(c: Call): MockResponse {
        val u = needUser(c)
        applyFields(u, c.body, "billing")
        return ok(profile(u))
    }

    private fun changePassword(c: Call): MockResponse {
        val u = needUser(c)
        val old = c.body.s("old_password") ?: c.body.s("current_password")
        val new = c.body.s("new_password").orEmpty()
        if (old != null && old != u.s("password")) fail(400, "incorrect_password", "The current password is incorrect.")
        if (new.isBlank()) fail(400, "empty_password", "The new password cannot be empty.")
        u.addProperty("password", new)
        return ok(JsonObject().apply { addProperty("status", "success"); addProperty("message", "Your password has been changed.") })
    }

    private fun forgotPassword(b: JsonObject): MockResponse {
        val u = userByLogin(b.s("email").orEmpty()) ?: fail(404, "invalid_email", "There is no account with that username or email address.")
        return ok(JsonObject().apply { addProperty("status", "success"); addProperty("message", "A password reset link was sent to ${u.s("email")}.") })
    }

    private fun deleteUser(c: Call, id: String): MockResponse {
        val u = ownUser(c, id)
        if (c.body.s("password") != u.s("password")) fail(403, "incorrect_password", "The password is incorrect.")
        users.remove(u)
        tokens.values.removeAll { it == u.l("id") }
        bookmarks.remove(u.l("id")); wishlists.remove(u.l("id"))
        return ok(profile(u))
    }

    // ---- admin ----

    private fun adminApps(c: Call): MockResponse {
        val all = search(c, data.objs("apps"), "app_name", "status")
        val per = (c.q("per_page")?.toIntOrNull() ?: 10).coerceIn(1, 100)
        val page = (c.q("page")?.toIntOrNull() ?: 1).coerceAtLeast(1)
        return ok(JsonObject().apply {
            add("data", array(all.drop((page - 1) * per).take(per))); addProperty("has_more", page * per < all.size); addProperty("total", all.size)
        })
    }

    // ---- helpers ----

    private fun ok(body: Any?): MockResponse = MockResponse().setResponseCode(200)
        .setHeader("Content-Type", "application/json; charset=utf-8")
        .setBody(gson.toJson(body).replace("{base}", base))

    private fun err(status: Int, code: String, message: String) = ok(JsonObject().apply {
        addProperty("code", code); addProperty("message", message); add("data", JsonObject().apply { addProperty("status", status) })
    }).setResponseCode(status)

    private fun fail(status: Int, code: String, message: String): Nothing = throw Fail(err(status, code, message))

    private fun noRoute() = err(404, "rest_no_route", "No route was found matching the URL and request method.")

    /** A page of the list by page/per_page (WordPress defaults 1 and 10), with X-WP-Total and X-WP-TotalPages. */
    private fun paged(c: Call, list: List<JsonElement>): MockResponse {
        // Out-of-range values are clamped here: a per_page of 500 serves 100 items, and a page of
        // 0 serves page 1. The WordPress REST API instead answers 400 rest_invalid_param for a
        // per_page outside 1 to 100 or a page below 1. A page past the last one gives an empty
        // array here, where the WordPress posts endpoint answers 400
        // rest_post_invalid_page_number.
        val per = (c.q("per_page")?.toIntOrNull() ?: 10).coerceIn(1, 100)
        val page = (c.q("page")?.toIntOrNull() ?: 1).coerceAtLeast(1)
        return ok(array(list.drop((page - 1) * per).take(per)))
            .setHeader("X-WP-Total", list.size).setHeader("X-WP-TotalPages", (list.size + per - 1) / per)
    }

    /** The items whose given fields contain the "search" query (all items when there is none). */
    private fun search(c: Call, list: List<JsonObject>, vararg fields: String): List<JsonObject> {
        val q = c.q("search")?.trim().orEmpty()
        return if (q.isEmpty()) list else list.filter { o -> fields.any { o.s(it)?.contains(q, ignoreCase = true) == true } }
    }

    private fun rendered(text: String?) = JsonObject().apply { addProperty("rendered", text) }
    private fun array(items: List<JsonElement>) = JsonArray().apply { items.forEach { add(it) } }
    private fun ids(list: List<Long>) = JsonArray().apply { list.forEach { add(it) } }
    private fun money(v: Double) = String.format(Locale.US, "%.2f", v)
    private fun now() = LocalDateTime.now().withNano(0).format(DateTimeFormatter.ISO_LOCAL_DATE_TIME)

    private fun JsonObject.s(k: String): String? = get(k)?.takeIf { it.isJsonPrimitive }?.asString
    private fun JsonObject.l(k: String): Long? = s(k)?.trim()?.toDoubleOrNull()?.toLong()
    private fun JsonObject.arr(k: String): JsonArray = get(k)?.takeIf { it.isJsonArray }?.asJsonArray ?: JsonArray()
    private fun JsonObject.objs(k: String): List<JsonObject> = arr(k).filter { it.isJsonObject }.map { it.asJsonObject }
    private fun JsonObject.longs(k: String): List<Long> = arr(k).mapNotNull { (it as? JsonPrimitive)?.asString?.toDoubleOrNull()?.toLong() }
}
