package server;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import server.StubServer.ApiError;
import server.StubServer.Call;

/**
 * Endpoints of the server stand-in for the app's notification jobs: compose and send (notification,
 * safety check), sent history with details, resend and deletions, received list with read, answer
 * and deletions. Tables (seed-notifications.txt):
 * notification (Id, IdSociete, IdExpediteur, Type Notification|SafetyCheck, Message, TypeAlerte, PieceJointe, Image,
 * Date, SupprimeExpediteur), destinataire (one row per recipient: Id, IdNotification, IdUtilisateur ("" for a phone
 * contact), Nom, Email, Telephone, Lu, HeureLu, Reponse, Position, DateReponse, Supprime), envoi (each e-mail, push or
 * SMS delivery, recorded, not sent: Id, IdNotification, IdDestinataire, Canal Email|Push|SMS, Adresse, Date, Statut,
 * Action), phrase (Id, IdSociete, Phrase), parametreNotification (IdSociete, ServerSMS, MessageSafetyCheck).
 * Stored dates are "yyyy-MM-dd HH:mm:ss"; in the seed "-3j", "-2h" or "-30m" mean that long before the start.
 */
class NotificationEndpoints
{
    static final String DATE = "yyyy-MM-dd HH:mm:ss", SHOWN = "dd/MM/yyyy HH:mm", SEP = "#####";

    static void register(StubServer server)
    {
        Pattern relative = Pattern.compile("-(\\d+)([jhm])");
        for (String table : new String[] {"notification", "destinataire", "envoi"})
            for (Map<String, Object> row : server.table(table))
                for (String field : new String[] {"Date", "HeureLu", "DateReponse"})
                {
                    Matcher m = relative.matcher(String.valueOf(row.get(field)));
                    if (m.matches())
                        row.put(field, format(new Date(System.currentTimeMillis()
                                - Long.parseLong(m.group(1)) * ("j".equals(m.group(2)) ? 86400000L : "h".equals(m.group(2)) ? 3600000L : 60000L)), DATE));
                }

        // The photo of a notification, fetched by the reading screen under its attachment name.
        server.onFiles("/Data/Images/", (name, call) -> {
            Map<String, Object> n = server.find("notification", "PieceJointe", name);
            return n == null || name.isEmpty() ? null : java.util.Base64.getMimeDecoder().decode(String.valueOf(n.get("Image")));
        });
        // The same photo opened in the browser from the received list, by the notification's Id, for a valid token.
        server.onFiles("/api/notifications/pieceJointe", (name, call) -> {
            Map<String, Object> n = server.find("notification", "Id", call.get("Id"));
            return n == null || !server.tokens.containsKey(call.get("token")) || "".equals(n.get("Image")) ? null
                    : java.util.Base64.getMimeDecoder().decode(String.valueOf(n.get("Image")));
        });

        // Pickers of the compose screens (also read by the settings and new-discussion screens).
        server.on("/api/notifications/nouvelleNotification", (s, call) -> {
            String company = company(s, call);
            Map<String, Object> data = pickers(s, company);
            List<Object> phrases = new ArrayList<>();
            for (Map<String, Object> phrase : s.findAll("phrase", "IdSociete", company))
                phrases.add(row("Id", phrase.get("Id"), "Phrase", phrase.get("Phrase")));
            data.put("PhrasesPreEnregistrees", phrases);
            data.put("ServerSMS", smsServer(s, company));
            return data;
        });
        server.on("/api/safetycheck/nouveauSafetyCheck", (s, call) -> {
            String company = company(s, call);
            Map<String, Object> data = pickers(s, company);
            Map<String, Object> settings = s.find("parametreNotification", "IdSociete", company);
            data.put("Message", settings == null ? "" : settings.get("MessageSafetyCheck"));
            return data;
        });
        // The success text is read from Error.Message: an ApiError with code "0" carries it.
        server.on("/api/notifications/envoyerNotification", (s, call) -> {
            String company = company(s, call);
            List<String> channels = new ArrayList<>();
            for (String type : split(call.get("Data[TypeAlerte]")))
            {
                String channel = "E-mail".equals(type) ? "Email" : "Push".equals(type) ? "Push" : "SMS".equals(type) ? "SMS" : null;
                if (channel == null)
                    throw new ApiError("2", "Type d'alerte inconnu : " + type);
                if (channel.equals("SMS") && !smsServer(s, company))
                    throw new ApiError("2", "L'envoi de SMS n'est pas disponible");
                channels.add(channel);
            }
            if (channels.isEmpty())
                throw new ApiError("2", "Aucun type d'alerte");
            int n = send(s, call, company, "Notification", channels, split(call.get("Data[AutresContacts]")));
            throw new ApiError("0", "Notification envoyée à " + n + " destinataire(s)");
        });
        server.on("/api/safetycheck/envoyerSafetyCheck", (s, call) -> {
            String company = company(s, call);
            List<String> channels = new ArrayList<>();
            channels.add("Push");
            int n = send(s, call, company, "SafetyCheck", channels, new ArrayList<String>());
            throw new ApiError("0", "Mise en sécurité envoyée à " + n + " destinataire(s)");
        });

        // Sent history, with the answer counts and the per-channel statistics (also the global statistics screen).
        server.on("/api/notifications/listeHistorique", (s, call) -> {
            String company = company(s, call);
            List<Object> list = new ArrayList<>();
            for (Map<String, Object> n : newestFirst(s.findAll("notification", "IdExpediteur", call.user.get("Id"))))
            {
                if (!company.equals(n.get("IdSociete")) || "1".equals(n.get("SupprimeExpediteur")))
                    continue;
                int oui = 0, non = 0, email = 0, emailRead = 0, pushRead = 0, pushUnread = 0, sms = 0;
                List<Map<String, Object>> recipients = s.findAll("destinataire", "IdNotification", n.get("Id"));
                for (Map<String, Object> d : recipients)
                {
                    oui += "Oui".equals(d.get("Reponse")) ? 1 : 0;
                    non += "Non".equals(d.get("Reponse")) ? 1 : 0;
                    boolean read = "1".equals(d.get("Lu"));
                    if (lastDelivery(s, d, "Email") != null)
                    {
                        email++;
                        emailRead += read ? 1 : 0;
                    }
                    if (lastDelivery(s, d, "Push") != null)
                    {
                        pushRead += read ? 1 : 0;
                        pushUnread += read ? 0 : 1;
                    }
                    sms += lastDelivery(s, d, "SMS") != null ? 1 : 0;
                }
                list.add(row("Id", n.get("Id"), "Message", n.get("Message"), "Type", n.get("Type"), "Date", format(n.get("Date"), SHOWN),
                        "nbOui", "" + oui, "nbNon", "" + non, "nbNonRepondu", "" + (recipients.size() - oui - non), "nbTotal", "" + recipients.size(),
                        "Statistique", StubServer.toJson(row("Email", email, "EmailLu", emailRead, "PushLu", pushRead, "PushNonLu", pushUnread, "Autre", sms))));
            }
            return list;
        });
        // Recipients of one sent notification by channel; the counts go in a top-level "Nb".
        server.on("/api/notifications/detailsNotification", (s, call) -> {
            Map<String, Object> n = sent(s, call, call.get("IdNotification"));
            Map<String, List<Object>> lists = new LinkedHashMap<>();
            for (String list : new String[] {"Email", "PushLu", "PushNonLu", "SMS"})
                lists.put(list, new ArrayList<>());
            for (Map<String, Object> d : s.findAll("destinataire", "IdNotification", n.get("Id")))
                for (String channel : new String[] {"Email", "Push", "SMS"})
                {
                    Map<String, Object> delivery = lastDelivery(s, d, channel);
                    if (delivery == null)
                        continue;
                    Map<String, Object> entry = row("Id", d.get("Id"), "IdDestinataire", "".equals(d.get("IdUtilisateur")) ? d.get("Telephone") : d.get("IdUtilisateur"),
                            "Destinataire", d.get("Nom"), "Adresse", delivery.get("Adresse"), "HeureEnvoi", format(delivery.get("Date"), SHOWN));
                    if (channel.equals("SMS"))
                        entry.put("StatusCedralis", delivery.get("Statut"));
                    if (channel.equals("Push") && "1".equals(d.get("Lu")))
                    {
                        entry.put("HeureLu", format(d.get("HeureLu"), SHOWN));
                        entry.put("Reponse", d.get("Reponse"));
                    }
                    lists.get(channel.equals("Push") ? ("1".equals(d.get("Lu")) ? "PushLu" : "PushNonLu") : channel).add(entry);
                }
            call.top.put("Nb", row("Email", lists.get("Email").size(), "PushLu", lists.get("PushLu").size(), "PushNonLu", lists.get("PushNonLu").size(),
                    "PushTotal", lists.get("PushLu").size() + lists.get("PushNonLu").size(), "SMS", lists.get("SMS").size()));
            return lists;
        });
        // Data: ["idNotification": "7", "SMS_3": "true", "EMAIL_3": "false", "PUSH_4" : "true", ...], keys on destinataire Ids.
        server.on("/api/notifications/renvoyerNotification", (s, call) -> {
            s.user(call);
            Map<String, String> data = ZoneEndpoints.payload(call.get("Data"));
            Map<String, Object> n = sent(s, call, data.get("idNotification"));
            int count = 0;
            for (Map.Entry<String, String> e : data.entrySet())
            {
                int cut = e.getKey().indexOf('_');
                String channel = cut < 0 ? null : e.getKey().substring(0, cut).equals("SMS") ? "SMS"
                        : e.getKey().substring(0, cut).equals("EMAIL") ? "Email" : e.getKey().substring(0, cut).equals("PUSH") ? "Push" : null;
                Map<String, Object> d = channel == null ? null : s.find("destinataire", "Id", e.getKey().substring(cut + 1));
                if (d == null || !"true".equals(e.getValue()) || !n.get("Id").equals(d.get("IdNotification")) || lastDelivery(s, d, channel) == null)
                    continue;
                deliver(s, n, d, channel);
                count++;
            }
            if (count == 0)
                throw new ApiError("2", "Aucun destinataire sélectionné");
            call.top.put("Message", "Notification renvoyée : " + count + " envoi(s)");
            return "";
        });
        // Deleting from the history hides the notification from its sender only; recipients keep it.
        server.on("/api/notifications/supprimerNotificationHistorique", (s, call) -> {
            sent(s, call, call.get("idHistoriqueDesNotificationsEnvoyees")).put("SupprimeExpediteur", "1");
            return "";
        });
        server.on("/api/notifications/supprimerNotificationsEnvoyeesDepuis", (s, call) -> {
            String company = company(s, call);
            Date before = before(call.get("Temps"));
            int count = 0;
            for (Map<String, Object> n : s.findAll("notification", "IdExpediteur", call.user.get("Id")))
                if (company.equals(n.get("IdSociete")) && !"1".equals(n.get("SupprimeExpediteur")) && parse(n.get("Date")).before(before))
                {
                    n.put("SupprimeExpediteur", "1");
                    count++;
                }
            call.error.put("NbMessageSupprimer", count);
            return "";
        });

        // Received notifications of the caller in the company, newest first.
        server.on("/api/notifications/listeNotificationsRecues", (s, call) -> {
            String company = company(s, call);
            List<Object> list = new ArrayList<>();
            List<Map<String, Object>> notifications = new ArrayList<>();
            for (Map<String, Object> d : s.findAll("destinataire", "IdUtilisateur", call.user.get("Id")))
            {
                Map<String, Object> n = s.find("notification", "Id", d.get("IdNotification"));
                if (!"1".equals(d.get("Supprime")) && n != null && company.equals(n.get("IdSociete")))
                    notifications.add(n);
            }
            for (Map<String, Object> n : newestFirst(notifications))
            {
                Map<String, Object> d = received(s, call, n.get("Id"));
                Map<String, Object> sender = s.find("user", "Id", n.get("IdExpediteur"));
                String position = String.valueOf(d.get("Position"));
                list.add(row("Id", n.get("Id"), "Message", n.get("Message"), "Expediteur", DiscussionEndpoints.fullName(sender),
                        "DateEnvoi", format(n.get("Date"), "dd/MM/yyyy à HH:mm"), "Lu", d.get("Lu"), "SafetyCheck", "SafetyCheck".equals(n.get("Type")) ? "1" : "0",
                        "Reponse", d.get("Reponse"), "Position", position.isEmpty() ? "0" : "1", "Lien", position.isEmpty() ? "" : mapLink(position),
                        "PieceJointe", n.get("PieceJointe")));
            }
            return list;
        });
        server.on("/api/notifications/lireNotification", (s, call) -> {
            read(received(s, call, call.get("IdNotification")));
            return "";
        });
        // Yes/no answer to a safety check, with the position "lat,lng" when the app sends it (V2: from the push's buttons).
        StubServer.Endpoint answer = (s, call) -> {
            Map<String, Object> d = received(s, call, call.get("IdNotification"));
            if (!"SafetyCheck".equals(s.find("notification", "Id", d.get("IdNotification")).get("Type")))
                throw new ApiError("4", "Cette notification n'attend pas de réponse");
            if (!call.get("Reponse").equals("Oui") && !call.get("Reponse").equals("Non"))
                throw new ApiError("2", "Réponse invalide");
            read(d);
            d.put("Reponse", call.get("Reponse"));
            d.put("DateReponse", format(new Date(), DATE));
            d.put("Position", call.get("Position"));
            if (!call.get("Position").isEmpty())
                s.table("position").add(row("IdUtilisateur", call.user.get("Id"), "Position", call.get("Position"), "Date", format(new Date(), DATE)));
            return "";
        };
        server.on("/api/safetycheck/updateReponse", answer);
        server.on("/api/safetycheck/updateReponseV2", answer);
        server.on("/api/notifications/supprimerNotificationRecue", (s, call) -> {
            received(s, call, call.get("IdNotification")).put("Supprime", "1");
            return "";
        });
        server.on("/api/notifications/supprimerNotificationsRecuesDepuis", (s, call) -> {
            String company = company(s, call);
            Date before = before(call.get("Temps"));
            int count = 0;
            for (Map<String, Object> d : s.findAll("destinataire", "IdUtilisateur", call.user.get("Id")))
            {
                Map<String, Object> n = s.find("notification", "Id", d.get("IdNotification"));
                if (!"1".equals(d.get("Supprime")) && n != null && company.equals(n.get("IdSociete")) && parse(n.get("Date")).before(before))
                {
                    d.put("Supprime", "1");
                    count++;
                }
            }
            call.error.put("NbMessageSupprimer", count);
            return "";
        });
    }

    /** Records a notification of the caller to the chosen users, the members of the chosen groups and the phone contacts. */
    static int send(StubServer s, Call call, String company, String type, List<String> channels, List<String> contacts) throws ApiError
    {
        String message = call.get("Data[Message]").trim();
        if (message.isEmpty())
            throw new ApiError("2", "Le message est vide");
        Map<String, Map<String, Object>> users = new LinkedHashMap<>();
        for (String id : split(call.get("Data[Destinataires]")))
            users.put(id, s.find("user", "Id", id));
        for (String id : split(call.get("Data[GroupeDestinataires]")))
        {
            Map<String, Object> group = s.find("groupe", "IdGroupe", id);
            if (group == null || !company.equals(group.get("IdSociete")))
                throw new ApiError("3", "Groupe inconnu : " + id);
            for (String member : StubServer.ids(group, "Membres"))
                users.put(member, s.find("user", "Id", member));
        }
        for (Map.Entry<String, Map<String, Object>> e : users.entrySet())
            if (e.getValue() == null || !StubServer.ids(e.getValue(), "Societes").contains(company))
                throw new ApiError("3", "Destinataire inconnu : " + e.getKey());
        if (users.isEmpty() && contacts.isEmpty())
            throw new ApiError("3", "Aucun destinataire");
        String image = call.get("Data[Image]"), id = s.newId();
        Map<String, Object> n = row("Id", id, "IdSociete", company, "IdExpediteur", call.user.get("Id"), "Type", type, "Message", message,
                "TypeAlerte", String.join(SEP, channels), "PieceJointe", image.isEmpty() ? "" : "notification_" + id + ".jpg", "Image", image,
                "Date", format(new Date(), DATE), "SupprimeExpediteur", "0");
        s.table("notification").add(n);
        for (Map<String, Object> user : users.values())
        {
            String phone = String.valueOf(user.get("telephone2")).isEmpty() ? String.valueOf(user.get("telephone1")) : String.valueOf(user.get("telephone2"));
            Map<String, Object> d = recipient(s, id, user.get("Id"), DiscussionEndpoints.fullName(user), user.get("email"), phone);
            for (String channel : channels)
                if (channel.equals("Push") || !String.valueOf(d.get(channel.equals("SMS") ? "Telephone" : "Email")).isEmpty())
                    deliver(s, n, d, channel);
        }
        for (String phone : new java.util.LinkedHashSet<>(contacts))
            deliver(s, n, recipient(s, id, "", phone, "", phone), "SMS");
        return users.size() + new java.util.LinkedHashSet<>(contacts).size();
    }

    static Map<String, Object> recipient(StubServer s, String notification, Object user, Object name, Object email, Object phone)
    {
        Map<String, Object> d = row("Id", s.newId(), "IdNotification", notification, "IdUtilisateur", user, "Nom", name, "Email", email,
                "Telephone", phone, "Lu", "0", "HeureLu", "", "Reponse", "", "Position", "", "DateReponse", "", "Supprime", "0");
        s.table("destinataire").add(d);
        return d;
    }

    /** Records one delivery (an SMS reaches its phone only when the company has an SMS server). */
    static void deliver(StubServer s, Map<String, Object> n, Map<String, Object> d, String channel)
    {
        Map<String, Object> user = s.find("user", "Id", d.get("IdUtilisateur"));
        Object address = channel.equals("Email") ? d.get("Email") : channel.equals("SMS") ? d.get("Telephone") : user == null ? "" : user.get("TokenAndroid");
        String status = !channel.equals("SMS") ? "" : smsServer(s, String.valueOf(n.get("IdSociete"))) ? "STATUT_RECU" : "STATUT_PAS_RECU";
        s.table("envoi").add(row("Id", s.newId(), "IdNotification", n.get("Id"), "IdDestinataire", d.get("Id"), "Canal", channel,
                "Adresse", address == null ? "" : address, "Date", format(new Date(), DATE), "Statut", status,
                "Action", channel.equals("Push") ? ("SafetyCheck".equals(n.get("Type")) ? "safetycheck" : "envoinotification") : ""));
    }

    /** The latest delivery of a recipient on one channel, or null. */
    static Map<String, Object> lastDelivery(StubServer s, Map<String, Object> d, String channel)
    {
        Map<String, Object> last = null;
        for (Map<String, Object> e : s.findAll("envoi", "IdDestinataire", d.get("Id")))
            if (channel.equals(e.get("Canal")))
                last = e;
        return last;
    }

    /** The users of the company and its groups, as the pickers read them. */
    static Map<String, Object> pickers(StubServer s, String company)
    {
        List<Object> users = new ArrayList<>(), groups = new ArrayList<>();
        for (Map<String, Object> user : s.users(company))
            users.add(DiscussionEndpoints.person(user));
        for (Map<String, Object> group : s.findAll("groupe", "IdSociete", company))
            groups.add(row("IdGroupe", group.get("IdGroupe"), "NomGroupe", group.get("NomGroupe")));
        return row("DestinataireDeLEntreprise", users, "Groupes", groups);
    }

    /** The company of the call's IdSociete, once the token is checked; it must be one of the caller's. */
    static String company(StubServer s, Call call) throws ApiError
    {
        if (!StubServer.ids(s.user(call), "Societes").contains(call.get("IdSociete")))
            throw new ApiError("3", "Société inconnue");
        return call.get("IdSociete");
    }

    /** A notification the caller sent (and has not deleted from the history). */
    static Map<String, Object> sent(StubServer s, Call call, String id) throws ApiError
    {
        Map<String, Object> n = s.find("notification", "Id", id);
        if (n == null || !n.get("IdExpediteur").equals(s.user(call).get("Id")) || "1".equals(n.get("SupprimeExpediteur")))
            throw new ApiError("1", "Notification introuvable");
        return n;
    }

    /** The caller's recipient row of a notification (not deleted). */
    static Map<String, Object> received(StubServer s, Call call, Object notification) throws ApiError
    {
        for (Map<String, Object> d : s.findAll("destinataire", "IdNotification", notification))
            if (d.get("IdUtilisateur").equals(s.user(call).get("Id")) && !"1".equals(d.get("Supprime")))
                return d;
        throw new ApiError("1", "Notification introuvable");
    }

    static void read(Map<String, Object> d)
    {
        if (!"1".equals(d.get("Lu")))
        {
            d.put("Lu", "1");
            d.put("HeureLu", format(new Date(), DATE));
        }
    }

    static boolean smsServer(StubServer s, String company)
    {
        Map<String, Object> settings = s.find("parametreNotification", "IdSociete", company);
        return settings != null && "1".equals(settings.get("ServerSMS"));
    }

    /** The limit of a deletion by period: "1mois", "6mois" or "1an" before now. */
    static Date before(String period) throws ApiError
    {
        Calendar limit = Calendar.getInstance();
        if (period.equals("1mois") || period.equals("6mois"))
            limit.add(Calendar.MONTH, period.equals("1mois") ? -1 : -6);
        else if (period.equals("1an"))
            limit.add(Calendar.YEAR, -1);
        else
            throw new ApiError("2", "Période inconnue : " + period);
        return limit.getTime();
    }

    static List<Map<String, Object>> newestFirst(List<Map<String, Object>> notifications)
    {
        notifications.sort((a, b) -> {
            int byDate = String.valueOf(b.get("Date")).compareTo(String.valueOf(a.get("Date")));
            return byDate != 0 ? byDate : Long.compare(Long.parseLong(String.valueOf(b.get("Id"))), Long.parseLong(String.valueOf(a.get("Id"))));
        });
        return notifications;
    }

    static String mapLink(String position)
    {
        String[] at = position.split(",");
        return at.length < 2 ? "" : "https://www.openstreetmap.org/?mlat=" + at[0].trim() + "&mlon=" + at[1].trim() + "#map=17/" + at[0].trim() + "/" + at[1].trim();
    }

    /** Values joined by "#####", without the empty ones. */
    static List<String> split(String values)
    {
        List<String> list = new ArrayList<>();
        for (String value : values.split(SEP))
            if (!value.trim().isEmpty())
                list.add(value.trim());
        return list;
    }

    static Date parse(Object stored)
    {
        try
        {
            return new SimpleDateFormat(DATE).parse(String.valueOf(stored));
        }
        catch (ParseException e)
        {
            return new Date(0);
        }
    }

    /** A stored date (or a Date) in the given pattern; "" when none. */
    static String format(Object date, String pattern)
    {
        if (date == null || "".equals(date))
            return "";
        return new SimpleDateFormat(pattern, java.util.Locale.FRANCE).format(date instanceof Date ? (Date) date : parse(date));
    }

    static Map<String, Object> row(Object... fields)
    {
        Map<String, Object> row = new LinkedHashMap<>();
        for (int i = 0; i < fields.length; i += 2)
            row.put(String.valueOf(fields[i]), fields[i + 1]);
        return row;
    }
}
