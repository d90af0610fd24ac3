// Stand-in for the app's backend REST server, which cannot be had here (README names it). It
// answers every path of api/AppInterface.kt on 127.0.0.1 from in-memory state seeded from
// stubs/data.json, for the tests and the start command. NanoHTTPD does the HTTP and multipart work,
// Gson the JSON; request bodies are read through the app's own request classes.
package stub

import com.google.gson.GsonBuilder
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.JsonPrimitive
import com.jaltezo.matrimonial.pojo.request.*
import fi.iki.elonen.NanoHTTPD
import java.awt.image.BufferedImage
import java.io.File
import java.lang.reflect.Modifier
import java.nio.file.Files
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import javax.imageio.ImageIO

class StubServer(port: Int = 0, dataFile: File = File("stubs/data.json")) : NanoHTTPD("127.0.0.1", port) {
    /** What api/appversion answers; the app asks for an update when it is above 9. */
    @Volatile var appVersion = 9
    /** While set, every connection is dropped unanswered, as when the server cannot be reached. */
    @Volatile var offline = false
    val baseUrl get() = "http://127.0.0.1:$listeningPort/"

    private val gson = GsonBuilder().disableHtmlEscaping().create()
    private val data = JsonParser.parseString(dataFile.readText()).asJsonObject
    private val dir = Files.createTempDirectory("stub-files").toFile()
    private val day = SimpleDateFormat("yyyy-MM-dd")
    private val stamp = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
    private val accounts = list("accounts")
    private val profiles = list("profiles")
    private val interests = list("interests")
    private val reports = mutableListOf<JsonObject>()
    val deletions = mutableListOf<JsonObject>()
    private val ads: List<String>
    private var lastId: Int

    private val proofs = listOf("id_proof_name", "address_proof_name", "id_proof_number", "address_proof_number")
    /** The profile's own text fields: every field of the wizard's request classes, and the proofs. */
    private val fields = listOf(
        RequestCreateBasicProfile::class.java, RequestUpdateHoroscope::class.java, RequestUpdateEducation::class.java,
        RequestUpdateFamilyInfo::class.java, RequestUpdatePartnerPreference::class.java
    ).flatMap { c -> c.declaredFields.filter { !Modifier.isStatic(it.modifiers) }.map { it.name } }.distinct() -
            setOf("id", "master_id") + proofs
    private val docs = listOf("id_proof_file", "address_proof_file", "photo_1", "photo_2", "horoscope_front", "horoscope_back")
    private val updates = mapOf(
        "updateProfile" to RequestUpdateBasicProfile::class.java, "updateHoroscope" to RequestUpdateHoroscope::class.java,
        "updateEducation" to RequestUpdateEducation::class.java, "updateFamilyinfo" to RequestUpdateFamilyInfo::class.java,
        "updatePartnerpreference" to RequestUpdatePartnerPreference::class.java
    )
    /** Fields holding a master table's id; others see the entry's name. */
    private val masterOf = mapOf(
        "star" to 1, "rashi" to 2, "family_values" to 3, "family_type" to 4, "language" to 5, "education" to 6,
        "special_status" to 9, "family_status" to 10, "looking_for" to 11, "residential_status" to 12,
        "id_proof_name" to 13, "address_proof_name" to 14, "geographical_area" to 15, "working_geographical_area" to 15
    )

    init {
        val now = System.currentTimeMillis()
        ads = data.getAsJsonArray("ads").mapIndexed { i, c -> png("ad${i + 1}.png", c.asString) }
        for (o in profiles + interests) o.addProperty("created_on", stamp.format(Date(now - (o.remove("posted_days_ago")?.asLong ?: 0) * 86_400_000)))
        for (p in profiles) {
            p.addProperty("vasavi_id", data.s("member_prefix") + p.s("id"))
            p.remove("photo")?.let { p.addProperty("photo_1", png(p.s("vasavi_id") + "_photo_1.png", it.asString)) }
        }
        lastId = (accounts + profiles + interests).maxOf { it.s("id").toInt() }
    }

    /** Sets a profile's status ("0" pending, "1" active, "2" inactive, "3" required information), as the server's staff would. */
    @Synchronized
    fun setProfileStatus(profileId: String, status: String, reason: String = "") {
        val p = profile(profileId) ?: throw IllegalArgumentException("no profile $profileId")
        p.addProperty("status", status)
        p.addProperty("in_active_reason", reason)
    }

    /** Stores a profile's field as null, as the server does for a column never filled. */
    @Synchronized
    fun clearProfileField(profileId: String, field: String) =
        (profile(profileId) ?: throw IllegalArgumentException("no profile $profileId")).add(field, JsonNull.INSTANCE)

    override fun stop() {
        super.stop()
        dir.deleteRecursively()
    }

    override fun serve(session: IHTTPSession): Response = if (offline) throw java.net.SocketException("offline") else try {
        val path = session.uri.trim('/')
        val file = File(dir, path.substringAfterLast('/'))
        if (session.method == Method.GET) {
            if ((path.startsWith("files/") || path.startsWith("uploads/")) && file.isFile) newFixedLengthResponse(Response.Status.OK, getMimeTypeForFile(file.name), file.inputStream(), file.length())
            else newFixedLengthResponse(Response.Status.NOT_FOUND, MIME_PLAINTEXT, "Not found")
        } else {
            val tmp = HashMap<String?, String>()
            session.parseBody(tmp)
            val body = tmp["postData"]?.let { JsonParser.parseString(it).asJsonObject } ?: JsonObject()
            val out = synchronized(this) { api(path.removePrefix("api/"), body, Parts(tmp, session.parameters)) }
            if (out == null) newFixedLengthResponse(Response.Status.NOT_FOUND, MIME_PLAINTEXT, "Not found")
            else newFixedLengthResponse(Response.Status.OK, "application/json; charset=UTF-8", gson.toJson(out))
        }
    } catch (e: Exception) {
        newFixedLengthResponse(Response.Status.INTERNAL_ERROR, MIME_PLAINTEXT, e.toString())
    }

    private fun api(path: String, b: JsonObject, parts: Parts): JsonObject? = when (path) {
        "appversion" -> ok(JsonObject().apply { addProperty("version", appVersion) })
        "jaltezo_register" -> register(gson.fromJson(b, RequestRegister::class.java))
        "verifyotp" -> gson.fromJson(b, RequestVerifyOTP::class.java).let { r ->
            val a = account(r.id)
            if (a == null || r.otp.isNullOrEmpty() || a.s("otp") != r.otp) fail("Invalid OTP")
            else ok(null, "Your mobile number is verified").also { a.remove("otp"); a.addProperty("verified", true) }
        }
        "login" -> gson.fromJson(b, RequestLogin::class.java).let { r ->
            val a = accounts.find { it.s("mobile_number") == r.mobile_number && it.s("password") == r.password }
            when {
                a == null -> fail("Invalid mobile number or password")
                !verified(a) -> fail("Please verify your mobile number: register again to get a new OTP")
                else -> ok(user(a), "Login successful")
            }
        }
        "forgetpassword" -> gson.fromJson(b, RequestForgotPassword::class.java).let { r ->
            if (accounts.any { verified(it) && it.s("email_id").equals(r.email_id, true) }) ok(null, "Your password has been sent to your email address")
            else fail("This email address is not registered")
        }
        "changePassword" -> gson.fromJson(b, RequestChangePassword::class.java).let { r ->
            val a = account(r.id)
            if (a == null || r.password.isNullOrEmpty()) fail("Account not found")
            else ok(null, "Your password has been changed successfully").also { a.addProperty("password", r.password) }
        }
        "getProfiles" -> gson.fromJson(b, RequestGetMyProfiles::class.java).let { r ->
            account(r.master_id)?.addProperty("token", r.token)
            val own = profiles.filter { it.s("master_id") == r.master_id }
            val d = JsonObject()
            d.add("profiles", gson.toJsonTree(own.map { p -> sub(p, "id", "vasavi_id", "name", "status", "in_active_reason", "is_completed") }))
            d.add("lastestprofiles", gson.toJsonTree(others(r.master_id).take(10).map { other(it) }))
            d.add("advertisement_image", gson.toJsonTree(ads.map { baseUrl + "files/" + it }))
            res(if (own.isEmpty()) "0" else "1", if (own.isEmpty()) "No profiles yet" else "Success", d)
        }
        "createProfile" -> gson.fromJson(b, RequestCreateBasicProfile::class.java).let { r ->
            if (account(r.master_id) == null) fail("Account not found")
            else if (r.name.isNullOrBlank()) fail("Please enter the name")
            else {
                val p = JsonObject()
                p.addProperty("id", "${++lastId}")
                p.addProperty("master_id", r.master_id)
                p.addProperty("vasavi_id", data.s("member_prefix") + lastId)
                p.addProperty("status", "0")
                p.addProperty("is_completed", "0")
                p.addProperty("in_active_reason", "")
                p.addProperty("created_on", stamp.format(Date()))
                write(p, r)
                profiles += p
                ok(own(p), "Profile created")
            }
        }
        in updates.keys -> profile(b.s("id"))?.let { p ->
            write(p, gson.fromJson(b, updates.getValue(path)))
            ok(null, "Successfully saved")
        } ?: fail("Profile not found")
        "updateDocument" -> profile(parts.text("id"))?.let { p ->
            for (k in proofs) parts.text(k)?.let { p.addProperty(k, it) }
            for (k in docs) parts.save(p, k)
            p.addProperty("is_completed", "1")
            ok(null, "Documents uploaded successfully")
        } ?: fail("Profile not found")
        "updateProfileimage" -> profile(parts.text("id"))?.let { p ->
            if (parts.save(p, "photo_1")) ok(null, "Profile picture updated successfully") else fail("Please choose an image")
        } ?: fail("Profile not found")
        "getProfile" -> profile(b.s("id"))?.let { ok(listOf(own(it))) } ?: fail("Profile not found")
        "getProfileDetail" -> profile(b.s("id"))?.let { ok(listOf(other(it))) } ?: fail("Profile not found")
        "getLatestProfiles" -> ok(others(profile(b.s("id"))?.s("master_id")).take(20).map { other(it) })
        "getSearchProfiles" -> gson.fromJson(b, RequestSearchFilters::class.java).let { r ->
            val since = r.profile_created_by?.toIntOrNull()?.takeIf { it > 0 }?.let { System.currentTimeMillis() - it * 86_400_000L }
            found(others(profile(r.id)?.s("master_id")).filter { p ->
                val height = p.s("height").toDoubleOrNull() ?: 0.0
                eq(r.residing_place, p, "geographical_area") && eq(r.working_place, p, "working_geographical_area") &&
                        eq(r.education, p, "education") && eq(r.profession, p, "occupation") && eq(r.star, p, "star") &&
                        eq(r.martial_status, p, "martial_status") &&
                        (r.age_from.isNullOrEmpty() || age(p) >= r.age_from.toInt()) && (r.age_to.isNullOrEmpty() || age(p) <= r.age_to.toInt()) &&
                        (r.height_from.isNullOrEmpty() || height >= r.height_from.toDouble()) &&
                        (r.height_to.isNullOrEmpty() || height <= r.height_to.toDouble()) &&
                        (since == null || stamp.parse(p.s("created_on")).time >= since)
            }, "No profiles match these filters")
        }
        "getSearchProfile" -> gson.fromJson(b, RequestSearchProfile::class.java).let { r ->
            found(others(profile(r.id)?.s("master_id")).filter { it.s("vasavi_id").equals(r.profile_id?.trim(), true) },
                "No profile found with the id ${r.profile_id}")
        }
        "createInterest" -> gson.fromJson(b, RequestSendInterest::class.java).let { r ->
            val from = profile(r.from_user_id)
            val to = profile(r.to_user_id)
            when {
                from == null || to == null -> fail("Profile not found")
                from.s("master_id") == to.s("master_id") -> fail("You cannot send interest to your own profile")
                interests.any { it.s("from") == r.from_user_id && it.s("to") == r.to_user_id } -> fail("You have already sent interest to this profile")
                else -> ok(null, "Interest sent successfully").also {
                    interests += JsonObject().apply {
                        addProperty("id", "${++lastId}"); addProperty("from", r.from_user_id); addProperty("to", r.to_user_id)
                        addProperty("status", "0"); addProperty("created_on", stamp.format(Date()))
                    }
                }
            }
        }
        "getInterest" -> ok(interests.filter { it.s("from") == b.s("id") }.map { interest(it) })
        "getReceivedInterest" -> ok(interests.filter { it.s("to") == b.s("id") }.map { interest(it) })
        "updateInterest" -> gson.fromJson(b, RequestUpdateInterest::class.java).let { r ->
            val i = interests.find { it.s("id") == r.id }
            when {
                i == null -> fail("Interest not found")
                r.status != "1" && r.status != "2" -> fail("Invalid status")
                else -> ok(null, if (r.status == "1") "Interest accepted" else "Interest declined").also { i.addProperty("status", r.status) }
            }
        }
        "createReportabuse" -> gson.fromJson(b, RequestReport::class.java).let { r ->
            if (profile(r.to_user_id) == null) fail("Profile not found")
            else ok(null, "Thank you, your report has been submitted").also { reports += gson.toJsonTree(r).asJsonObject }
        }
        "deleteProfile" -> gson.fromJson(b, RequestDeleteProfile::class.java).let { r ->
            val p = profile(r.id)
            if (p == null) fail("Profile not found")
            else if (r.reason.isNullOrBlank()) fail("Please choose a reason")
            else ok(null, "Your profile deleted successfully").also {
                profiles.remove(p)
                interests.removeAll { it.s("from") == r.id || it.s("to") == r.id }
                deletions += sub(p, "id", "vasavi_id").apply { addProperty("reason", r.reason) }
            }
        }
        "getPage" -> data.getAsJsonObject("pages").getAsJsonArray(b.s("id"))?.let { pg ->
            ok(JsonObject().apply { addProperty("id", b.s("id")); addProperty("page_name", pg[0].asString); addProperty("page_content", pg[1].asString) })
        } ?: fail("Page not found")
        "getServices" -> gson.fromJson(b, RequestService::class.java).let { r ->
            ok(data.getAsJsonArray("services").mapIndexed { i, s ->
                s.asJsonObject.deepCopy().apply { addProperty("id", "${i + 1}"); addProperty("is_deleted", "0") }
            }.filter { it.s("service_id") == r.service_id })
        }
        "getMasters" -> gson.fromJson(b, RequestMaster::class.java).let { r ->
            masters(r.table_id)?.let { ok(it) } ?: fail("No such master table")
        }
        "pdf" -> profile(b.s("id"))?.let { p ->
            val name = p.s("vasavi_id") + ".pdf"
            File(dir, name).writeBytes(pdf(p))
            ok(JsonObject().apply { addProperty("file_path", baseUrl + "files/" + name) }, "Success")
        } ?: fail("Profile not found")
        else -> null
    }

    private fun register(r: RequestRegister): JsonObject {
        val a = accounts.find { it.s("mobile_number") == r.mobile_number }
        if (listOf(r.name, r.mobile_number, r.email_id, r.password).any { it.isNullOrBlank() }) return fail("Please fill all the fields")
        if (a != null && verified(a)) return fail("This mobile number is already registered, please login")
        val acc = a ?: JsonObject().also { it.addProperty("id", "${++lastId}"); accounts += it }
        gson.toJsonTree(r).asJsonObject.entrySet().forEach { (k, v) -> acc.add(k, v) }
        acc.addProperty("otp", "${(1000..9999).random()}")
        acc.addProperty("verified", false)
        return res(if (a == null) "1" else "2", "An OTP has been sent to your mobile number", user(acc))
    }

    private fun list(key: String) = data.getAsJsonArray(key).map { it.asJsonObject }.toMutableList()
    private fun JsonObject.s(k: String): String = get(k)?.takeIf { !it.isJsonNull }?.asString ?: ""
    private fun sub(o: JsonObject, vararg keys: String) = JsonObject().apply { for (k in keys) addProperty(k, o.s(k)) }
    private fun user(a: JsonObject) = sub(a, "id", "name", "mobile_number", "email_id", "otp")
    private fun verified(a: JsonObject) = a.get("verified")?.asBoolean != false
    private fun account(id: String?) = accounts.find { it.s("id") == id }
    private fun profile(id: String?) = profiles.find { it.s("id") == id }
    private fun eq(want: String?, p: JsonObject, k: String) = want.isNullOrEmpty() || p.s(k) == want
    private fun found(l: List<JsonObject>, none: String) = if (l.isEmpty()) fail(none) else ok(l.map { other(it) })

    /** Active profiles of every account but the given one, newest first. */
    private fun others(masterId: String?) =
        profiles.filter { it.s("status") == "1" && it.s("master_id") != masterId }.sortedByDescending { it.s("created_on") }

    private fun masters(table: Int) = data.getAsJsonObject("masters").getAsJsonArray("$table")?.mapIndexed { i, n ->
        JsonObject().apply { addProperty("id", "${i + 1}"); addProperty("name", n.asString) }
    }

    private fun res(status: String, message: String, d: Any?) = JsonObject().apply {
        addProperty("status", status); addProperty("message", message); add("data", gson.toJsonTree(d))
    }
    private fun ok(d: Any?, message: String = "Success") = res("1", message, d)
    private fun fail(message: String) = res("0", message, null)

    /** Writes a request's fields into a profile; dates of birth arrive as dd/MM/yyyy and are kept as yyyy-MM-dd. */
    private fun write(p: JsonObject, r: Any) {
        for ((k, v) in gson.toJsonTree(r).asJsonObject.entrySet()) if (k in fields) p.add(k,
            if (k != "date_of_birth") v else JsonPrimitive(runCatching { day.format(SimpleDateFormat("dd/MM/yyyy").apply { isLenient = false }.parse(v.asString)) }.getOrDefault(v.asString)))
    }

    /** The owner's view: master ids and uploaded file names as stored, absent text fields empty. */
    private fun own(p: JsonObject) = p.deepCopy().apply { for (k in fields) if (!has(k)) addProperty(k, "") }

    /** The view of others: master names and full file addresses. */
    private fun other(p: JsonObject) = own(p).apply {
        for ((k, t) in masterOf) masters(t)?.find { it.s("id") == s(k) }?.let { addProperty(k, it.s("name")) }
        for (k in docs) if (has(k)) addProperty(k, baseUrl + "files/" + s(k))
    }

    private fun interest(i: JsonObject) = JsonObject().apply {
        addProperty("id", i.s("id")); addProperty("created_on", i.s("created_on")); addProperty("status", i.s("status"))
        for ((side, id) in listOf("from" to i.s("from"), "to" to i.s("to"))) {
            val p = profile(id)
            addProperty("${side}_user_id", id)
            addProperty("${side}_vasavi_id", p?.s("vasavi_id") ?: "")
            addProperty("${side}_name", p?.s("name") ?: "")
            addProperty("${side}_user_city", p?.s("city") ?: "")
        }
    }

    private fun age(p: JsonObject): Int {
        val dob = Calendar.getInstance().apply { time = runCatching { day.parse(p.s("date_of_birth")) }.getOrNull() ?: return 0 }
        val now = Calendar.getInstance()
        fun md(c: Calendar) = c.get(Calendar.MONTH) * 100 + c.get(Calendar.DAY_OF_MONTH)
        return now.get(Calendar.YEAR) - dob.get(Calendar.YEAR) - if (md(now) < md(dob)) 1 else 0
    }

    /** A one-colour PNG standing in for a seeded photo or advertisement. */
    private fun png(name: String, rgb: String): String {
        val img = BufferedImage(120, 160, BufferedImage.TYPE_INT_RGB)
        img.setRGB(0, 0, 120, 160, IntArray(120 * 160) { rgb.toInt(16) }, 0, 120)
        ImageIO.write(img, "png", File(dir, name))
        return name
    }

    /** A one-page PDF listing the profile's details, in Helvetica. */
    private fun pdf(p: JsonObject): ByteArray {
        val o = other(p)
        val lines = listOf("Profile ${o.s("vasavi_id")}") + (fields - proofs).map { k ->
            k.replace('_', ' ').replaceFirstChar { it.uppercase() } + ": " + o.s(k)
        }
        val text = lines.take(64).mapIndexed { i, l ->
            val t = l.map { if (it.code in 32..126) it else '?' }.joinToString("").replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)")
            "BT /F1 ${if (i == 0) 14 else 9} Tf 40 ${800 - i * 12} Td ($t) Tj ET"
        }.joinToString("\n")
        val objs = listOf(
            "<< /Type /Catalog /Pages 2 0 R >>", "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
            "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 4 0 R >> >> /Contents 5 0 R >>",
            "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>", "<< /Length ${text.length} >>\nstream\n$text\nendstream"
        )
        val sb = StringBuilder("%PDF-1.4\n")
        val offsets = objs.mapIndexed { i, obj -> sb.length.also { sb.append("${i + 1} 0 obj\n$obj\nendobj\n") } }
        val xref = sb.length
        sb.append("xref\n0 ${objs.size + 1}\n0000000000 65535 f \n")
        offsets.forEach { sb.append("%010d 00000 n \n".format(it)) }
        sb.append("trailer\n<< /Size ${objs.size + 1} /Root 1 0 R >>\nstartxref\n$xref\n%%EOF\n")
        return sb.toString().toByteArray(Charsets.ISO_8859_1)
    }

    /** A multipart body as NanoHTTPD leaves it: parts with a content type in temporary files, others in the parameters. */
    private inner class Parts(val tmp: Map<String?, String>, val params: Map<String, List<String>>) {
        fun text(k: String) = tmp[k]?.let { File(it).readText() } ?: params[k]?.firstOrNull()

        /** Keeps an uploaded file under the profile; NanoHTTPD numbers the names of file parts after the first. */
        fun save(p: JsonObject, k: String): Boolean {
            val key = tmp.keys.find { it != null && it.startsWith(k) && it.drop(k.length).all(Char::isDigit) } ?: return false
            val src = File(tmp.getValue(key)).takeIf { it.length() > 0 } ?: return false
            val name = p.s("vasavi_id") + "_" + k + "_" + (params[key]?.firstOrNull() ?: "file").replace(Regex("[^A-Za-z0-9._-]"), "_")
            src.copyTo(File(dir, name), true)
            p.addProperty(k, name)
            return true
        }
    }
}
