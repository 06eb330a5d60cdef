/**
 * Stands in for the app's three servers (its own API, the news server and the DaData address
 * suggestions): one in-process MockWebServer on 127.0.0.1 working on in-memory state, with the
 * reference data read from stubs/server/ais-data.json.
 */
package com.belderex.ais.stubs

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.JsonPrimitive
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import okio.Buffer
import java.io.File
import java.net.InetAddress
import java.net.URLDecoder
import java.time.LocalDate
import java.time.YearMonth
import java.util.UUID

typealias Handler = (Req, List<String>) -> MockResponse

class AisStubServer {
    lateinit var data: JsonObject
    val events = mutableListOf<JsonObject>()
    val news = mutableListOf<JsonObject>()
    val users = mutableListOf<JsonObject>()
    /** user id -> password */
    val passwords = mutableMapOf<String, String>()
    /** access token -> user */
    val tokens = mutableMapOf<String, JsonObject>()
    val recoveries = mutableListOf<String>()
    /** each in the app's Application shape plus user_id, answers (question id -> value), documents, trend, project_id, nomination_id */
    val applications = mutableListOf<JsonObject>()
    val projects = mutableListOf<JsonObject>()
    /** portfolio files and links, told apart by "type" ("file" or "link") */
    val portfolio = mutableListOf<JsonObject>()
    /** uploaded file name under media/ -> bytes */
    val uploads = mutableMapOf<String, ByteArray>()
    var base = ""
        private set

    private val server = MockWebServer()
    private val gson = Gson()
    private var nextId = 1
    private val today get() = "${LocalDate.now()}"

    fun start(): String {
        val file = File("stubs/server/ais-data.json").takeIf { it.exists() } ?: File(System.getProperty("ais.stub.data"))
        data = JsonParser.parseString(file.readText()).asJsonObject
        server.setDispatcher(object : Dispatcher() {
            override fun dispatch(request: RecordedRequest) = synchronized(this@AisStubServer) { handle(Req(request)) }
        })
        server.start(InetAddress.getByName("127.0.0.1"), 0)
        base = "http://127.0.0.1:${server.port}/"
        load()
        return base
    }

    fun shutdown() = server.shutdown()

    /** What an organiser does in the real system: approves an application under review. */
    fun approve(applicationId: Int) = setStatus(applications.at(applicationId)!!, "approved")

    private fun load() {
        val month = LocalDate.now().withDayOfMonth(1)
        data.list("events").forEach { e ->
            val start = month.plusMonths(e["month"].asLong).plusDays(e["day"].asLong - 1)
            val area = data.list("geo").first { it.list("regions").at(e.str("city")) != null }
            val shifts = e.list("shifts").map { s ->
                val from = start.plusDays(s["from"]?.asLong ?: 0)
                obj("id" to s["id"], "name" to s["name"], "begin_date" to "$from", "end_date" to "${from.plusDays((s["days"] ?: e["days"]).asLong - 1)}",
                    "is_registration_open" to (s["open"]?.asBoolean ?: true), "trends" to s["trends"].asJsonArray.map { ref("trends", it.asString) },
                    "nominations" to s["nominations"]?.asJsonArray?.map { ref("nominations", it.asString) })
            }
            events += obj("id" to e["id"], "title" to e["title"], "text" to e["text"], "image" to "${base}media/event-${e.str("id")}.jpg",
                "city" to area.list("regions").at(e.str("city")), "region" to obj("id" to area["id"], "name" to area["name"]),
                "organizer" to e["organizer"], "contact_email" to e["contact_email"], "is_granted" to e["is_granted"],
                "begin_date" to "$start", "end_date" to "${start.plusDays(e["days"].asLong - 1)}", "shifts" to shifts)
        }
        news += data.list("news").sortedByDescending { it.str("pub_date") }
            .map { it.deepCopy().apply { addProperty("image", "${base}media/news-${str("id")}.jpg") } }
    }

    private val routes: List<Pair<Regex, Handler>> = listOf(
        route("GET api/v1/language/levels") { _, _ -> ok(data["language_levels"]) },
        route("GET api/v1/language/list") { _, _ -> ok(data["languages"]) },
        route("GET getEduLvL") { _, _ -> json(200, data["education_levels"]) },
        route("GET geo") { _, _ -> json(200, data["geo"]) },
        route("GET api/v1/countries") { _, _ -> ok(data["countries"]) },
        route("GET api/v1/activity/trend") { _, _ -> ok(obj("items" to data["trends"])) },
        route("POST suggestions/api/4_1/rs/suggest/address") { q, _ -> suggest(q) },
        route("POST api/v1/auth/registration/1") { q, _ -> validated(step1Errors(q.fields)) { ok() } },
        route("POST api/v1/auth/registration/2") { q, _ -> validated(step2Errors(q.fields)) { ok() } },
        route("POST api/v1/auth/registration/3") { q, _ -> validated(step1Errors(q.fields) + step2Errors(q.fields)) { register(q) } },
        route("POST api/v1/auth/registration/simple") { q, _ ->
            validated(step1Errors(q.fields) + required(q.fields, listOf(if (foreign(q.fields)) "countries" else "area"))) { register(q) }
        },
        route("POST api/v1/auth/login") { q, _ ->
            val user = users.find { it.str("email").equals(q.fields["email"]?.trim(), true) }
            if (user == null || passwords[user.str("id")] != q.fields["password"]) fail(422, "Неверный e-mail или пароль") else session(user)
        },
        route("POST api/v1/auth/logout", auth { q, _, _ -> tokens.remove(q.token); ok() }),
        route("POST api/v1/auth/recovery/password") { q, _ ->
            val email = q.fields["email"].orEmpty().trim()
            if (users.none { it.str("email").equals(email, true) }) fail(422, "Пользователь с таким e-mail не найден")
            else { recoveries += email; ok(obj("message" to "Инструкция по восстановлению пароля отправлена на $email")) }
        },
        route("GET api/v1/profile", auth { _, u, _ -> ok(u) }),
        route("POST api/v1/profile", auth { q, u, _ -> validated(required(q.fields, listOf("email", "surname", "firstname"))) { updateUser(u, q); ok() } }),
        route("GET api/v1/events") { q, _ ->
            val month = q.param("year")?.toIntOrNull()?.let { y -> q.param("month")?.toIntOrNull()?.let { YearMonth.of(y, it) } }
            val found = events.filter { month == null || LocalDate.parse(it.str("begin_date")) <= month.atEndOfMonth() && LocalDate.parse(it.str("end_date")) >= month.atDay(1) }
            page(q, found) { page, perPage, count, items -> ok(obj("page" to page, "per_page" to perPage, "page_count" to count, "items" to items)) }
        },
        route("GET api/v1/events/(\\d+)") { _, g -> events.at(g[0])?.let { ok(it) } ?: fail(404, "Мероприятие не найдено") },
        route("GET api/v1/events/(\\d+)/shift/(-?\\d+)") { _, g -> withShift(g) { _, s -> ok(obj("shift" to s)) } },
        route("GET api/v1/events/(\\d+)/shift/(-?\\d+)/registration") { _, g -> withShift(g) { e, s -> ok(obj("has_trends" to hasTrends(s), "questions" to form(e))) } },
        route("POST api/v1/events/(\\d+)/shift/(-?\\d+)/registration", auth { q, u, g -> withShift(g) { e, s -> submit(q, u, e, s) } }),
        route("GET api/v1/events/registration/list", auth { _, u, _ -> ok(obj("items" to applications.of(u).reversed())) }),
        route("GET api/v1/events/registration/(\\d+)/edit", auth { _, u, g ->
            withApplication(u, g) { a ->
                ok(obj("has_trends" to hasTrends(a.getAsJsonObject("shift")), "questions" to form(a.getAsJsonObject("event")).map { question ->
                    val answer = a.getAsJsonObject("answers")[question.str("id")]?.let { obj("id" to question["id"], "value" to it) }
                    obj("question" to question, "answer" to answer, "can_edit_answer" to a["can_edit"])
                }))
            }
        }),
        route("POST api/v1/events/registration/(\\d+)/edit", auth { q, u, g ->
            withApplication(u, g) { a ->
                if (!a["can_edit"].asBoolean) return@withApplication fail(422, "Заявку больше нельзя изменить")
                val (answers, errors) = answers(q, a.getAsJsonObject("event"), a.getAsJsonObject("answers"))
                if (errors.size() > 0) return@withApplication fail(422, "Заполните обязательные поля", mapOf("form" to errors))
                a.add("answers", answers)
                q.fields["trend"]?.toIntOrNull()?.let { a.addProperty("trend", it) }
                a.addProperty("updated_at", today)
                ok(a)
            }
        }),
        route("POST api/v1/events/registration/(\\d+)/confirm", auth { _, u, g ->
            withApplication(u, g) { a -> if (!a["can_confirm"].asBoolean) fail(422, "Подтвердить можно только одобренную заявку") else ok(setStatus(a, "confirmed")) }
        }),
        route("POST api/v1/events/registration/(\\d+)/cancel", auth { _, u, g ->
            withApplication(u, g) { a -> if (!a["can_cancel"].asBoolean) fail(422, "Эту заявку нельзя отозвать") else ok(setStatus(a, "recall")) }
        }),
        route("POST api/v1/events/registration/(\\d+)/project/attach", auth { q, u, g ->
            withApplication(u, g) { a ->
                val nominations = a.getAsJsonObject("shift")["nominations"]?.takeIf { it.isJsonArray }?.asJsonArray?.map { it.asJsonObject }.orEmpty()
                when {
                    !a["can_add_project"].asBoolean -> fail(422, "К этой заявке нельзя прикрепить проект")
                    ownProject(u, q.fields["project_id"]) == null -> fail(422, "Выберите проект")
                    nominations.at(q.fields["nomination_id"]) == null -> fail(422, "Выберите номинацию")
                    else -> {
                        a.addProperty("project_id", q.fields["project_id"]!!.toInt())
                        a.addProperty("nomination_id", q.fields["nomination_id"]!!.toInt())
                        a.add("documents", documents(q))
                        ok(setStatus(a, a.status()))
                    }
                }
            }
        }),
        route("POST api/v1/events/registration/(\\d+)/project/detach", auth { _, u, g ->
            withApplication(u, g) { a -> a.remove("project_id"); a.remove("nomination_id"); ok(setStatus(a, a.status())) }
        }),
        route("GET api/v1/project", auth { _, u, _ -> ok(obj("items" to projects.of(u))) }),
        route("POST api/v1/project", auth { q, u, _ -> saveProject(q, u, null) }),
        route("GET api/v1/project/(\\d+)", auth { _, u, g -> ownProject(u, g[0])?.let { ok(it) } ?: fail(404, "Проект не найден") }),
        route("POST api/v1/project/(\\d+)", auth { q, u, g -> ownProject(u, g[0])?.let { saveProject(q, u, it) } ?: fail(404, "Проект не найден") }),
        route("DELETE api/v1/project/(\\d+)", auth { _, u, g -> ownProject(u, g[0])?.let { projects.remove(it); ok() } ?: fail(404, "Проект не найден") }),
        route("GET api/v1/portfolio", auth { _, u, _ ->
            val mine = portfolio.of(u)
            ok(obj("files" to mine.filter { it.str("type") == "file" }, "links" to mine.filter { it.str("type") == "link" }))
        }),
        route("POST api/v1/portfolio/file/add", auth { q, u, _ ->
            q.files["file"]?.let { addPortfolio(u, "file", store(it.first, it.second), it.first) }
                ?: fail(422, "Выберите файл", mapOf("file" to listOf("Выберите файл")))
        }),
        route("POST api/v1/portfolio/link/add", auth { q, u, _ ->
            val link = q.fields["link"].orEmpty().trim()
            if (!Regex("https?://[^\\s/?#]+\\.[^\\s/?#]+([/?#]\\S*)?", RegexOption.IGNORE_CASE).matches(link)) fail(422, "Введите корректную ссылку")
            else addPortfolio(u, "link", link, link)
        }),
        route("DELETE api/v1/portfolio/(\\d+)", auth { _, u, g -> portfolio.of(u).at(g[0])?.let { portfolio.remove(it); ok() } ?: fail(404, "Запись не найдена") }),
        route("GET api/v1/news") { q, _ -> page(q, news) { _, _, _, items -> ok(items) } },
        route("GET api/v1/news/(\\d+)") { _, g -> news.at(g[0])?.let { json(200, it) } ?: fail(404, "Новость не найдена") },
        route("GET media/(.+)") { _, g -> MockResponse().setHeader("Content-Type", "image/png").setBody(Buffer().write(uploads[g[0]] ?: PIXEL)) },
    )

    private fun handle(q: Req): MockResponse {
        for ((pattern, handler) in routes) pattern.matchEntire("${q.method} ${q.path}")?.let { return handler(q, it.groupValues.drop(1)) }
        return fail(404, "Не найдено")
    }

    private fun route(pattern: String, handler: Handler) = Regex(pattern) to handler

    private fun auth(handler: (Req, JsonObject, List<String>) -> MockResponse): Handler =
        { q, g -> tokens[q.token]?.let { handler(q, it, g) } ?: fail(401, "Требуется авторизация") }

    // accounts

    private fun required(f: Map<String, String>, keys: List<String>) =
        keys.filter { f[it].isNullOrBlank() || f[it] == "null" }.associateWith { listOf("Поле обязательно для заполнения") }

    private fun foreign(f: Map<String, String>) = f["citizen"] == "ino" || f["citizen"] == "ru-ino"

    private fun step1Errors(f: Map<String, String>): Map<String, List<String>> {
        val errors = required(f, listOf("citizen", "email", "password", "surname", "firstname", "sex", "birthday_dt", "phone_num")).toMutableMap()
        val email = f["email"].orEmpty().trim()
        if ("email" !in errors && !Regex("[^@\\s]+@[^@\\s]+\\.[^@\\s]+").matches(email)) errors["email"] = listOf("Некорректный e-mail")
        if ("email" !in errors && users.any { it.str("email").equals(email, true) }) errors["email"] = listOf("Этот e-mail уже зарегистрирован")
        if ("password" !in errors && f["password"] != f["password_confirmation"]) errors["password"] = listOf("Пароли не совпадают")
        listOf("agree", "personal_agree").filter { f[it] != "true" }.forEach { errors[it] = listOf("Необходимо ваше согласие") }
        return errors
    }

    private fun step2Errors(f: Map<String, String>) = required(f,
        if (foreign(f)) listOf("city", "street", "countries", "passport_num", "passport_give_who", "passport_give_dt", "place_birth_nm")
        else listOf("index", "area", "city", "street", "house", "passport_ser", "passport_num", "passport_kod", "passport_give_who", "passport_give_dt", "place_birth_nm"))

    private fun register(q: Req): MockResponse {
        val user = obj("id" to "${nextId++}", "image" to "", "img" to "", "job" to null, "events" to JsonArray(),
            "address" to obj("city" to obj("id" to 0, "name" to ""), "house_number" to "", "index" to 0),
            "passport" to obj("registration" to obj("city" to "", "street" to "")))
        updateUser(user, q)
        users += user
        passwords[user.str("id")] = q.fields["password"]!!
        return session(user)
    }

    private fun session(user: JsonObject) = UUID.randomUUID().toString().let { tokens[it] = user; ok(obj("access_token" to it, "user" to user)) }

    /** Writes the registration or profile-edit fields into the stored user, in the shape of the app's User. */
    private fun updateUser(u: JsonObject, q: Req) {
        val f = q.fields
        fun v(key: String) = f[key]?.takeIf { it.isNotBlank() && it != "null" }
        fun copy(to: JsonObject, pairs: String) = pairs.split(' ').forEach { p -> f[p.substringAfter('=')]?.let { to.addProperty(p.substringBefore('='), it) } }
        copy(u, "email=email surname=surname firstname=firstname pathname=pathname phone_number=phone_num")
        v("citizen")?.let { u.addProperty("citizenship", it) }
        v("sex")?.let { u.addProperty("sex", if (it == "2") "female" else "male") }
        v("birthday_dt")?.let { d -> u.addProperty("birthday_date", d.split('.').takeIf { it.size == 3 }?.reversed()?.joinToString("-") ?: d) }
        q.files["img"]?.let { u.addProperty("img", store(it.first, it.second)); u.add("image", u["img"]) }
        val a = u.getAsJsonObject("address")
        ref("countries", v("countries"))?.let { a.add("country", obj("id" to it["id"], "name" to it["title_ru"])) }
        ref("geo", v("area"))?.let { a.add("area", obj("id" to it["id"], "name" to it["name"])) }
        data.list("geo").flatMap { it.list("regions") }.at(v("region"))?.let { a.add("region", it) }
        v("city")?.let { a.add("city", obj("id" to (v("region")?.toIntOrNull() ?: 0), "name" to it)) }
        v("street")?.let { a.add("street", obj("id" to 0, "name" to it)) }
        copy(a, "house_number=house flat_number=flat")
        v("index")?.toIntOrNull()?.let { a.addProperty("index", it) }
        val p = u.getAsJsonObject("passport")
        copy(p, "series=passport_ser number=passport_num issued_by=passport_give_who issued_by_code=passport_kod date_of_issue=passport_give_dt place_of_birth=place_birth_nm")
        copy(p.getAsJsonObject("registration"), "city=pass_city street=pass_street house_number=pass_house flat_number=pass_flat")
        if (f.keys.any { it.startsWith("social_networks[") }) u.add("social_networks",
            listOf("vk", "facebook").mapNotNull { n -> v("social_networks[$n]")?.let { obj("name" to n, "link" to it) } }.toJsonArray())
        val levels = data.arr("education_levels")[0].asJsonArray.map { it.asJsonObject }
        val institutes = f.indexed("institute"); val specs = f.indexed("specialization"); val years = f.indexed("year_end")
        u.add("education", f.indexed("edu_lvl").mapIndexedNotNull { i, level ->
            levels.at(level)?.let { obj("specialization" to specs.getOrNull(i).orEmpty(), "education_level" to it,
                "year_end" to years.getOrNull(i)?.toIntOrNull(), "institute" to obj("name" to institutes.getOrNull(i))) }
        }.toJsonArray())
        val langLevels = f.indexed("lang_lvl")
        u.add("languages", f.indexed("language").mapIndexedNotNull { i, id ->
            ref("languages", id)?.let { obj("id" to "${i + 1}", "language" to it, "languageLevel" to ref("language_levels", langLevels.getOrNull(i))) }
        }.toJsonArray())
        u.add("activities", f.indexed("activity").mapNotNull { ref("trends", it)?.deepCopy()?.apply { addProperty("isChecked", true) } }.toJsonArray())
        if ("company_nm" in f || "position" in f) u.add("job", obj("position" to f["position"], "company_name" to f["company_nm"]))
    }

    /** The values sent as name, or as name[0], name[1]... in index order. */
    private fun Map<String, String>.indexed(name: String): List<String?> =
        indexes(keys, name).takeIf { it.isNotEmpty() }?.map { this["$name[$it]"] } ?: listOfNotNull(this[name])

    // events and applications

    private fun withShift(g: List<String>, then: (JsonObject, JsonObject) -> MockResponse): MockResponse {
        val event = events.at(g[0]) ?: return fail(404, "Мероприятие не найдено")
        return event.list("shifts").at(g[1])?.let { then(event, it) } ?: fail(404, "Смена не найдена")
    }

    private fun hasTrends(shift: JsonObject) = shift.arr("trends").size() > 0

    private fun source(event: JsonObject) = data.list("events").at(event.str("id"))!!

    private fun form(event: JsonObject) = data.getAsJsonObject("forms").list(source(event)["form"]?.asString ?: "default")

    /**
     * The answers to the event's form as question id -> value (a list for checkboxes), and one error per unanswered required question.
     * On an edit, a file question that is not sent again keeps its stored answer.
     */
    private fun answers(q: Req, event: JsonObject, stored: JsonObject? = null): Pair<JsonObject, JsonArray> {
        val answers = JsonObject()
        val errors = JsonArray()
        form(event).forEach { question ->
            val id = question.str("id")
            val text = q.fields["form[$id]"]?.takeIf { it.isNotBlank() }?.let(::JsonPrimitive)
            val value: JsonElement? = when (question.str("type")) {
                "checkbox" -> q.fields.filterKeys { it.startsWith("form[$id][") }.values.toList().takeIf { it.isNotEmpty() }?.toJsonArray()
                "file" -> q.files["form[$id]"]?.let { JsonPrimitive(store(it.first, it.second)) } ?: text ?: stored?.get(id)
                else -> text
            }
            if (value != null) answers.add(id, value)
            else if (question.getAsJsonObject("options")["required"].asBoolean)
                errors.add(obj("messages" to listOf("Заполните поле «${question.str("value")}»"), "index" to question["id"]))
        }
        return answers to errors
    }

    private fun submit(q: Req, u: JsonObject, event: JsonObject, shift: JsonObject): MockResponse {
        if (!shift["is_registration_open"].asBoolean) return fail(422, "Регистрация на эту смену закрыта")
        val (answers, errors) = answers(q, event)
        if (errors.size() > 0) return fail(422, "Заполните обязательные поля", mapOf("form" to errors))
        if ("nomination_id" in q.fields) grantError(q, u, shift)?.let { return fail(422, it) }
        val application = obj("id" to nextId++, "created_at" to today, "event" to event, "shift" to shift, "city" to event["city"],
            "region" to event["region"], "user_id" to u["id"], "answers" to answers, "documents" to documents(q), "trend" to q.fields["trend"]?.toIntOrNull(),
            "project_id" to ownProject(u, q.fields["project_id"])?.get("id"), "nomination_id" to q.fields["nomination_id"]?.toIntOrNull())
        applications += application
        return ok(setStatus(application, if (source(event)["premoderation"]?.asBoolean == true) "in_review" else "approved"))
    }

    /** A grant application needs one of the user's projects, a nomination of the shift and the four scans. */
    private fun grantError(q: Req, u: JsonObject, shift: JsonObject) = when {
        ownProject(u, q.fields["project_id"]) == null -> "Выберите проект"
        shift["nominations"]?.takeIf { it.isJsonArray }?.asJsonArray?.map { it.asJsonObject }.orEmpty().at(q.fields["nomination_id"]) == null -> "Выберите номинацию"
        GRANT_DOCUMENTS.any { it !in q.files } -> "Загрузите все документы"
        else -> null
    }

    /** Every uploaded part that is not a form answer, such as the grant's passport, bank, SNILS and INN scans: part name -> link. */
    private fun documents(q: Req) = JsonObject().apply { q.files.filterKeys { !it.startsWith("form[") }.forEach { (k, v) -> addProperty(k, store(v.first, v.second)) } }

    private fun JsonObject.status() = getAsJsonObject("status").str("key")

    private fun setStatus(a: JsonObject, key: String): JsonObject {
        val open = key == "in_review" || key == "approved"
        a.add("status", obj("key" to key, "title" to STATUS_TITLES.getValue(key)))
        a.addProperty("can_edit", open)
        a.addProperty("can_confirm", key == "approved")
        a.addProperty("can_cancel", open || key == "confirmed")
        a.addProperty("can_add_project", a.getAsJsonObject("event")["is_granted"].asBoolean && a.str("project_id").isEmpty() && (open || key == "confirmed"))
        a.addProperty("updated_at", today)
        return a
    }

    private fun withApplication(u: JsonObject, g: List<String>, then: (JsonObject) -> MockResponse) =
        applications.of(u).at(g[0])?.let(then) ?: fail(404, "Заявка не найдена")

    // projects and portfolio

    private fun ownProject(u: JsonObject, id: String?) = projects.of(u).at(id)

    private fun saveProject(q: Req, u: JsonObject, old: JsonObject?): MockResponse {
        val f = q.fields
        val errors = required(f, listOf("begin_at", "end_at")) +
            (if (f["name"].isNullOrBlank()) mapOf("name" to listOf("Введите название проекта")) else emptyMap())
        if (errors.isNotEmpty()) return fail(422, "Проверьте поля проекта", errors)
        val id = old?.get("id") ?: JsonPrimitive(nextId++)
        val p = obj("id" to id, "user_id" to u["id"], "created_at" to (old?.get("created_at") ?: today), "export_url" to "${base}media/project-$id.pdf",
            "begin_at" to f["begin_at"], "end_at" to f["end_at"], "grant_amount" to f["grant_amount"]?.toIntOrNull(),
            "co_financing_amount" to f["co_financing_amount"]?.toIntOrNull(), "cost_estimation" to rows(f, "cost_estimation", "title", "cost quantity"),
            "implementation_plan" to rows(f, "implementation_plan", "task implementation_method begin_at end_at effectiveness_indicators", ""))
        PROJECT_TEXTS.split(' ').forEach { p.addProperty(it, f[it].orEmpty()) }
        val oldFiles = old?.list("additional_files").orEmpty()
        p.add("additional_files", indexes(f.keys + q.files.keys, "additional_files").mapNotNull { i ->
            val kept = oldFiles.at(f["additional_files[$i][id]"])
            val url = q.files["additional_files[$i][file]"]?.let { store(it.first, it.second) } ?: kept?.str("download_url") ?: return@mapNotNull null
            obj("id" to (kept?.get("id") ?: "${nextId++}"), "description" to f["additional_files[$i][description]"], "download_url" to url)
        }.toJsonArray())
        if (old != null) projects[projects.indexOf(old)] = p else projects += p
        return ok(p)
    }

    private fun indexes(keys: Set<String>, name: String) =
        keys.mapNotNull { Regex(Regex.escape(name) + "\\[(\\d+)].*").matchEntire(it)?.groupValues?.get(1)?.toInt() }.distinct().sorted()

    /** The list sent as name[i][field]: texts and numbers are space-separated field names; a row without an id gets a new one. */
    private fun rows(f: Map<String, String>, name: String, texts: String, numbers: String) = indexes(f.keys, name).map { i ->
        JsonObject().apply {
            addProperty("id", f["$name[$i][id]"]?.toIntOrNull() ?: nextId++)
            texts.split(' ').forEach { addProperty(it, f["$name[$i][$it]"].orEmpty()) }
            numbers.split(' ').filter { it.isNotEmpty() }.forEach { addProperty(it, f["$name[$i][$it]"]?.toLongOrNull() ?: 0) }
        }
    }.toJsonArray()

    private fun addPortfolio(u: JsonObject, type: String, link: String, name: String) =
        ok(obj("id" to nextId++, "type" to type, "user_id" to u["id"], "link" to link, "name" to name, "created_at" to today, "updated_at" to today).also { portfolio += it })

    // paging, suggestions, uploads

    private fun page(q: Req, all: List<JsonObject>, answer: (Int, Int, Int, JsonArray) -> MockResponse): MockResponse {
        val perPage = q.param("per_page")?.toIntOrNull()?.coerceAtLeast(1) ?: 10
        val page = q.param("page")?.toIntOrNull()?.coerceAtLeast(1) ?: 1
        return answer(page, perPage, (all.size + perPage - 1) / perPage, all.drop((page - 1) * perPage).take(perPage).toJsonArray())
    }

    /**
     * Unlike the DaData suggestions API, which requires an Authorization token and searches its
     * whole address register, this stub reads no request headers and only returns entries from the
     * fixed suggestions list in ais-data.json, keeping each one whose postal code plus value
     * contains every query word (split on spaces and commas, case-insensitive).
     */
    private fun suggest(q: Req): MockResponse {
        val words = q.json?.get("query")?.asString.orEmpty().lowercase().split(Regex("[\\s,]+")).filter { it.isNotEmpty() }
        val found = data.list("suggestions").map { s ->
            obj("value" to s["value"], "unrestricted_value" to "${s.getAsJsonObject("data").str("postal_code")}, ${s.str("value")}", "data" to s["data"])
        }.filter { s -> words.isNotEmpty() && words.all { s.str("unrestricted_value").lowercase().contains(it) } }
        return json(200, obj("suggestions" to found.take(q.json?.get("count")?.asInt?.coerceIn(0, 20) ?: 10)))
    }

    private fun store(fileName: String, bytes: ByteArray): String {
        val name = "${nextId++}-" + fileName.replace(Regex("[^\\w.-]"), "_")
        uploads[name] = bytes
        return "${base}media/$name"
    }

    // JSON helpers

    private fun obj(vararg pairs: Pair<String, Any?>) = JsonObject().apply { pairs.forEach { (k, v) -> add(k, gson.toJsonTree(v)) } }

    private fun List<Any?>.toJsonArray() = JsonArray().apply { this@toJsonArray.forEach { add(gson.toJsonTree(it)) } }

    private fun JsonObject.arr(key: String): JsonArray = getAsJsonArray(key)

    private fun JsonObject.list(key: String) = arr(key).map { it.asJsonObject }

    private fun JsonObject.str(key: String): String = get(key)?.takeIf { !it.isJsonNull }?.asString.orEmpty()

    private fun List<JsonObject>.at(id: Any?) = id?.let { find { o -> o.str("id") == "$id" } }

    private fun List<JsonObject>.of(u: JsonObject) = filter { it.str("user_id") == u.str("id") }

    private fun ref(key: String, id: String?) = data.list(key).at(id)

    private fun json(code: Int, body: JsonElement?) =
        MockResponse().setResponseCode(code).setHeader("Content-Type", "application/json; charset=utf-8").setBody(body.toString())

    private fun ok(data: Any? = JsonObject()) = json(200, obj("status" to "success", "data" to data))

    private fun fail(code: Int, message: String, fields: Map<String, Any> = emptyMap()) =
        json(code, obj("status" to "error", "errors" to obj("message" to message, *fields.toList().toTypedArray())))

    private fun validated(errors: Map<String, List<String>>, then: () -> MockResponse) =
        if (errors.isEmpty()) then() else fail(422, "Проверьте правильность заполнения полей", errors)

    companion object {
        val GRANT_DOCUMENTS = listOf("file_passport_scan", "file_bank_account", "snils_scan", "inn_scan")
        val STATUS_TITLES = mapOf("in_review" to "Рассматривается", "approved" to "Одобрена", "confirmed" to "Подтверждена",
            "attended" to "Присутствовал", "rejected" to "Отклонена", "recall" to "Отозвана")
        const val PROJECT_TEXTS = "name participator_info spreading_geography annotation description target_groups aim tasks implementation_methods " +
            "result_quantitative_indicators result_qualitative_indicators expansion_plan implementation_experience partner_info information_support"
        /** A 1x1 PNG served for images nobody uploaded. */
        val PIXEL: ByteArray = java.util.Base64.getDecoder()
            .decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==")
    }
}

/** One request: its path without the outer slashes, its token, and its form, multipart or JSON body. */
class Req(r: RecordedRequest) {
    val method: String = r.method
    val path: String = r.requestUrl.encodedPath().trim('/')
    val token: String? = r.getHeader("Auth-Access-Token")
    val fields = mutableMapOf<String, String>()
    /** part name -> (file name, bytes) */
    val files = mutableMapOf<String, Pair<String, ByteArray>>()
    var json: JsonObject? = null
    private val url = r.requestUrl

    init {
        val type = r.getHeader("Content-Type").orEmpty()
        val bytes = r.body.readByteArray()
        when {
            type.startsWith("multipart/") -> String(bytes, Charsets.ISO_8859_1).split("--" + type.substringAfter("boundary=").trim('"'))
                .drop(1).dropLast(1).forEach { part ->
                    val head = part.substringBefore("\r\n\r\n")
                    val body = part.substringAfter("\r\n\r\n").removeSuffix("\r\n").toByteArray(Charsets.ISO_8859_1)
                    val name = Regex("(?<!file)name=\"([^\"]*)\"").find(head)?.groupValues?.get(1) ?: return@forEach
                    val fileName = Regex("filename=\"([^\"]*)\"").find(head)?.groupValues?.get(1)
                    // as on a server, a part is a file when it has a file name
                    if (fileName != null) files[name] = fileName to body
                    else fields[name] = String(body, Charsets.UTF_8)
                }
            type.startsWith("application/x-www-form-urlencoded") -> String(bytes).split('&').filter { it.isNotEmpty() }.forEach {
                fields[URLDecoder.decode(it.substringBefore('='), "UTF-8")] = URLDecoder.decode(it.substringAfter('=', ""), "UTF-8")
            }
            type.contains("json") -> json = JsonParser.parseString(String(bytes, Charsets.UTF_8)).asJsonObject
        }
    }

    fun param(name: String): String? = url.queryParameter(name)
}
