package server;

import static server.DiscussionEndpoints.str;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import server.StubServer.ApiError;
import server.StubServer.Call;

/**
 * Endpoints of the server stand-in for the app's zone jobs (/api/incidents/...). Tables: zone (Id, IdSociete,
 * IdAuteur, Adresse "lat,lng", Rayon in metres, Note, Date "dd/MM/yyyy", Heure "HH:mm", Notification 1/0,
 * DateCreation), zonePreEnregistree (Id, IdSociete, Nom "name - lat,lng"), demandePosition (a position asked of one
 * user: IdSociete, IdDemandeur, IdUtilisateur, Type, Date), and position (IdUtilisateur, Position "lat,lng", Date;
 * written by /api/users/updatePosition). Who was in a zone is computed from the positions and the zone's radius.
 */
class ZoneEndpoints
{
    static void register(StubServer server)
    {
        server.on("/api/incidents/recupZones", (s, call) -> {
            Map<String, Object> user = s.user(call);
            List<Object> list = new ArrayList<>();
            for (Map<String, Object> zone : s.findAll("zone", "IdSociete", DiscussionEndpoints.company(s, call, user)))
            {
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("Id", num(zone.get("Id")));
                row.put("Adresse", zone.get("Adresse"));
                row.put("Date", zone.get("Date"));
                row.put("Heure", zone.get("Heure"));
                row.put("Note", zone.get("Note"));
                row.put("Notification", num(zone.get("Notification")));
                row.put("Rayon", num(zone.get("Rayon")));
                row.put("MonIncident", DiscussionEndpoints.id(user).equals(str(zone.get("IdAuteur"))) ? 1 : 0);
                list.add(row);
            }
            return list;
        });
        server.on("/api/incidents/refreshPositions", (s, call) -> {
            String company = DiscussionEndpoints.company(s, call, admin(s, call));
            List<Object> list = new ArrayList<>();
            for (Map<String, Object> user : s.users(company))
            {
                Map<String, Object> last = null;
                for (Map<String, Object> position : positions(s, user))
                    if (last == null || time(position) >= time(last))
                        last = position;
                if (last == null)
                    continue;
                Map<String, Object> row = located(user, last);
                row.put("Position", last.get("Position"));
                list.add(row);
            }
            return list;
        });
        server.on("/api/incidents/recupUtilisateurs", (s, call) -> {
            List<Object> list = new ArrayList<>();
            for (Map<String, Object> user : s.users(DiscussionEndpoints.company(s, call, admin(s, call))))
                list.add(DiscussionEndpoints.person(user));
            return list;
        });
        server.on("/api/incidents/recupGroupes", (s, call) -> {
            List<Object> list = new ArrayList<>();
            for (Map<String, Object> group : s.findAll("groupe", "IdSociete", DiscussionEndpoints.company(s, call, admin(s, call))))
            {
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("Id", group.get("IdGroupe"));
                row.put("Nom", group.get("NomGroupe"));
                row.put("NbMembres", StubServer.ids(group, "Membres").size());
                list.add(row);
            }
            return list;
        });
        server.on("/api/incidents/demanderPositions", (s, call) -> {
            Map<String, Object> user = admin(s, call);
            String company = DiscussionEndpoints.company(s, call, user);
            Set<String> asked = new LinkedHashSet<>();
            for (Map<String, Object> other : s.users(company))
                asked.add(DiscussionEndpoints.id(other));
            return ask(s, call, user, company, asked, "Tous");
        });
        server.on("/api/incidents/demanderPositionsUtilisateursSpecifiques", (s, call) -> {
            Map<String, Object> user = admin(s, call);
            String company = DiscussionEndpoints.company(s, call, user);
            Set<String> asked = new LinkedHashSet<>();
            for (String idCommun : list(call, "TabUtilisateurs"))
                for (Map<String, Object> other : s.users(company))
                    if (idCommun.equals(str(other.get("IdCommun"))))
                        asked.add(DiscussionEndpoints.id(other));
            return ask(s, call, user, company, asked, "Utilisateurs");
        });
        server.on("/api/incidents/demanderPositionsUtilisateursGroupes", (s, call) -> {
            Map<String, Object> user = admin(s, call);
            String company = DiscussionEndpoints.company(s, call, user);
            Set<String> asked = new LinkedHashSet<>();
            for (String idGroupe : list(call, "TabGroupes"))
            {
                Map<String, Object> group = s.find("groupe", "IdGroupe", idGroupe);
                if (group != null && company.equals(str(group.get("IdSociete"))))
                    for (String member : StubServer.ids(group, "Membres"))
                        for (Map<String, Object> other : s.users(company))
                            if (member.equals(DiscussionEndpoints.id(other)))
                                asked.add(member);
            }
            return ask(s, call, user, company, asked, "Groupes");
        });
        server.on("/api/incidents/nouvelIncident", (s, call) -> {
            String company = DiscussionEndpoints.company(s, call, creator(s, call));
            List<Object> list = new ArrayList<>();
            for (Map<String, Object> row : s.findAll("zonePreEnregistree", "IdSociete", company))
            {
                Map<String, Object> entry = new LinkedHashMap<>();
                entry.put("Id", row.get("Id"));
                entry.put("Nom", row.get("Nom"));
                list.add(entry);
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("ZonesPreEnregistrees", list);
            return data;
        });
        server.on("/api/incidents/checkIncident", (s, call) -> {
            editable(s, s.user(call), call.get("IdIncident"));
            return "1";
        });
        server.on("/api/incidents/ajouterIncident", (s, call) -> {
            Map<String, Object> user = creator(s, call);
            String company = DiscussionEndpoints.company(s, call, user);
            Map<String, String> data = payload(call.get("Data"));
            String id = data.getOrDefault("Id", "0").trim();
            Map<String, Object> zone = id.isEmpty() || id.equals("0") ? null : editable(s, user, id);
            String address = centre(s, company, data.getOrDefault("Adresse", ""));
            String note = data.getOrDefault("Description", "").trim();
            if (note.isEmpty())
                throw new ApiError("1", "La description est obligatoire");
            int radius;
            try
            {
                radius = (int) Math.round(Double.parseDouble(data.getOrDefault("Rayon", "").trim()));
            }
            catch (NumberFormatException e)
            {
                throw new ApiError("1", "Rayon invalide");
            }
            Map<String, Object> configuration = s.find("configuration", "IdSociete", company);
            String max = configuration == null ? "" : str(configuration.get("IncidentsRayonMax"));
            if (radius <= 0 || (!max.isEmpty() && radius > Integer.parseInt(max)))
                throw new ApiError("1", "Le rayon doit être compris entre 1 et " + (max.isEmpty() ? "∞" : max) + " m");
            String date = data.getOrDefault("Date", "").trim().replace("-", "/");
            String hour = data.getOrDefault("timefield", "").trim();
            if (!date.matches("\\d{2}/\\d{2}/\\d{4}") || !hour.matches("\\d{1,2}:\\d{2}") || parse(date + " " + hour, "dd/MM/yyyy HH:mm") < 0)
                throw new ApiError("1", "Date ou heure invalide");
            String flag = data.getOrDefault("Notification", "false").trim();
            boolean created = zone == null;
            if (created)
            {
                zone = new LinkedHashMap<>();
                zone.put("Id", s.newId());
                zone.put("IdSociete", company);
                zone.put("IdAuteur", DiscussionEndpoints.id(user));
                s.table("zone").add(zone);
            }
            zone.put("Adresse", address);
            zone.put("Rayon", String.valueOf(radius));
            zone.put("Note", note);
            zone.put("Date", date);
            zone.put("Heure", hour.length() == 4 ? "0" + hour : hour);
            zone.put("Notification", flag.equals("true") || flag.equals("1") ? "1" : "0");
            if (created)
                zone.put("DateCreation", DiscussionEndpoints.now());
            call.top.put("Message", created ? "La zone a été ajoutée" : "La zone a été modifiée");
            Map<String, Object> answer = new LinkedHashMap<>();
            answer.put("Id", num(zone.get("Id")));
            answer.put("NbUtilisateursEntrantZone", inside(s, zone).size());
            return answer;
        });
        server.on("/api/incidents/supprimerIncident", (s, call) -> {
            Map<String, Object> zone = editable(s, s.user(call), call.get("IdIncident"));
            s.table("zone").remove(zone);
            call.top.put("Message", "La zone « " + zone.get("Note") + " » a été supprimée");
            return "";
        });
        server.on("/api/incidents/recupDetailsZone", (s, call) -> {
            Map<String, Object> user = s.user(call);
            Map<String, Object> zone = s.find("zone", "Id", call.get("IdZone"));
            if (zone == null)
                throw new ApiError("1", "Cette zone n'existe plus");
            if (!StubServer.ids(user, "Societes").contains(str(zone.get("IdSociete"))))
                throw new ApiError("1", "Vous n'appartenez pas à la société de cette zone");
            List<Object> list = inside(s, zone);
            call.top.put("NbUtilisateursEntrantZone", list.size());
            return list;
        });
    }

    /**
     * The users of the zone's company recorded inside it: each with the time of its latest position within the
     * radius (Id, Genre, DateHeure, NomPrenom, IdCommun), latest first.
     */
    static List<Object> inside(StubServer s, Map<String, Object> zone)
    {
        double[] centre = latLng(str(zone.get("Adresse")));
        List<Map<String, Object>> found = new ArrayList<>();
        List<Long> times = new ArrayList<>();
        for (Map<String, Object> user : s.users(str(zone.get("IdSociete"))))
        {
            Map<String, Object> last = null;
            for (Map<String, Object> position : positions(s, user))
            {
                double[] at = latLng(str(position.get("Position")));
                if (centre != null && at != null && distance(centre, at) <= Double.parseDouble(str(zone.get("Rayon")))
                        && (last == null || time(position) >= time(last)))
                    last = position;
            }
            if (last == null)
                continue;
            int i = 0;
            while (i < times.size() && times.get(i) >= time(last))
                i++;
            times.add(i, time(last));
            found.add(i, located(user, last));
        }
        return new ArrayList<>(found);
    }

    /** Records one position request per user asked (the caller excepted). */
    private static int ask(StubServer s, Call call, Map<String, Object> user, String company, Set<String> asked, String type) throws ApiError
    {
        asked.remove(DiscussionEndpoints.id(user));
        if (asked.isEmpty())
            throw new ApiError("1", "Aucun utilisateur à qui demander sa position");
        String now = DiscussionEndpoints.now();
        for (String id : asked)
        {
            Map<String, Object> request = new LinkedHashMap<>();
            request.put("Id", s.newId());
            request.put("IdSociete", company);
            request.put("IdDemandeur", DiscussionEndpoints.id(user));
            request.put("IdUtilisateur", id);
            request.put("Type", type);
            request.put("Date", now);
            s.table("demandePosition").add(request);
        }
        // The chosen-users and chosen-groups answers show the top-level Message; the all-users one shows its own text.
        call.top.put("Message", "La demande de position a été envoyée à " + asked.size() + " utilisateur" + (asked.size() > 1 ? "s" : ""));
        return asked.size();
    }

    private static Map<String, Object> located(Map<String, Object> user, Map<String, Object> position)
    {
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("Id", num(user.get("Id")));
        row.put("NomPrenom", DiscussionEndpoints.nomPrenom(user));
        row.put("DateHeure", time(position) < 0 ? str(position.get("Date")) : format("dd/MM/yyyy HH:mm").format(new Date(time(position))));
        row.put("Genre", num(user.get("civilite")));
        row.put("IdCommun", num(user.get("IdCommun")));
        return row;
    }

    private static List<Map<String, Object>> positions(StubServer s, Map<String, Object> user)
    {
        return s.findAll("position", "IdUtilisateur", user.get("Id"));
    }

    private static Map<String, Object> admin(StubServer s, Call call) throws ApiError
    {
        Map<String, Object> user = s.user(call);
        if (!"1".equals(str(user.get("IsAdmin"))))
            throw new ApiError("1", "Réservé aux administrateurs");
        return user;
    }

    private static Map<String, Object> creator(StubServer s, Call call) throws ApiError
    {
        Map<String, Object> user = s.user(call);
        if (!"1".equals(str(user.get("CreerIncident"))))
            throw new ApiError("1", "Vous n'avez pas le droit de créer une zone");
        return user;
    }

    /** The zone, which the user may edit or delete: its author, or an administrator of its company. */
    private static Map<String, Object> editable(StubServer s, Map<String, Object> user, String id) throws ApiError
    {
        Map<String, Object> zone = s.find("zone", "Id", id);
        if (zone == null)
            throw new ApiError("1", "Cette zone n'existe plus");
        boolean author = DiscussionEndpoints.id(user).equals(str(zone.get("IdAuteur")));
        boolean admin = "1".equals(str(user.get("IsAdmin"))) && StubServer.ids(user, "Societes").contains(str(zone.get("IdSociete")));
        if (!author && !admin)
            throw new ApiError("1", "Vous ne pouvez pas modifier cette zone : vous ne l'avez pas créée");
        return zone;
    }

    /** The zone's centre "lat,lng": typed coordinates, or a pre-registered zone named by the text. */
    private static String centre(StubServer s, String company, String text) throws ApiError
    {
        text = text.trim();
        for (Map<String, Object> row : s.findAll("zonePreEnregistree", "IdSociete", company))
        {
            String name = str(row.get("Nom"));
            if (!text.isEmpty() && (name.equals(text) || name.startsWith(text + " - ")))
                text = name.substring(name.lastIndexOf(" - ") + 3);
        }
        double[] at = latLng(text);
        if (at == null)
            throw new ApiError("1", "Adresse invalide : saisissez « latitude,longitude »");
        return text.replaceAll("\\s", "");
    }

    /**
     * The app's bracketed Data: ["Rayon": "500", "Description": "...", "Notification": "true", "Adresse": "lat,lng",
     * "timefield": "HH:mm", "Date": "dd-MM-yyyy", "Id": "0"] (JSON-escaped strings), or the resend's
     * ["idNotification": "7", "SMS_3": "true", ...].
     */
    static Map<String, String> payload(String text)
    {
        Map<String, String> data = new LinkedHashMap<>();
        Matcher m = Pattern.compile("\"((?:[^\"\\\\]|\\\\.)*)\"\\s*:\\s*(?:\"((?:[^\"\\\\]|\\\\.)*)\"|([^,\\]}\\s]+))").matcher(text);
        while (m.find())
            data.put(unescape(m.group(1)), m.group(2) != null ? unescape(m.group(2)) : m.group(3));
        return data;
    }

    private static String unescape(String text)
    {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < text.length(); i++)
        {
            char c = text.charAt(i);
            if (c != '\\' || i + 1 >= text.length())
            {
                sb.append(c);
                continue;
            }
            char n = text.charAt(++i);
            if (n == 'u' && i + 4 < text.length())
            {
                sb.append((char) Integer.parseInt(text.substring(i + 1, i + 5), 16));
                i += 4;
            }
            else
                sb.append(n == 'n' ? '\n' : n == 't' ? '\t' : n == 'r' ? '\r' : n == 'b' ? '\b' : n == 'f' ? '\f' : n);
        }
        return sb.toString();
    }

    /** Repeated list parameters, as the app names them (TabUtilisateurs[]). */
    private static List<String> list(Call call, String name)
    {
        return call.all(name + "[]");
    }

    static double[] latLng(String text)
    {
        String[] parts = text.trim().split("\\s*,\\s*");
        if (parts.length != 2)
            return null;
        try
        {
            double lat = Double.parseDouble(parts[0]), lng = Double.parseDouble(parts[1]);
            return Math.abs(lat) <= 90 && Math.abs(lng) <= 180 ? new double[] {lat, lng} : null;
        }
        catch (NumberFormatException e)
        {
            return null;
        }
    }

    /** Metres between two points (haversine). */
    static double distance(double[] a, double[] b)
    {
        double dLat = Math.toRadians(b[0] - a[0]), dLng = Math.toRadians(b[1] - a[1]);
        double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(a[0])) * Math.cos(Math.toRadians(b[0])) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }

    /** A position row's time in ms (GMT), from its "yyyy-MM-dd HH:mm:ss" date; -1 if unreadable. */
    private static long time(Map<String, Object> position)
    {
        return parse(str(position.get("Date")).trim(), "yyyy-MM-dd HH:mm:ss");
    }

    private static long parse(String text, String pattern)
    {
        SimpleDateFormat format = format(pattern);
        format.setLenient(false);
        java.text.ParsePosition at = new java.text.ParsePosition(0);
        Date date = format.parse(text, at);
        return date == null || at.getIndex() != text.length() ? -1 : date.getTime();
    }

    private static SimpleDateFormat format(String pattern)
    {
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        return format;
    }

    private static int num(Object value)
    {
        try
        {
            return Integer.parseInt(str(value).trim());
        }
        catch (NumberFormatException e)
        {
            return 0;
        }
    }
}
