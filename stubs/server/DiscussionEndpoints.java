package server;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

import server.StubServer.ApiError;
import server.StubServer.Call;

/**
 * Endpoints of the server stand-in for the app's discussion jobs (/api/groupes/...). Tables:
 * discussion (Id, IdSociete, NomGroupe, IdAdmin, Participants = user ids, ImageConversation, DateCreation),
 * message (Id, IdDiscussion, IdExpediteur, DateHeureEnvoi "dd/MM/yyyy HH:mm" GMT, Message, Image = Base64, ImageMD5,
 * Action = 1 for a notice of the group's life), lecture (IdMessage, IdUtilisateur, DateHeureLecture: a read receipt,
 * written when the user loads the discussion), envoiConversation (a conversation asked by e-mail: recorded, not sent).
 */
class DiscussionEndpoints
{
    static final String DATE = "dd/MM/yyyy HH:mm";

    static void register(StubServer server)
    {
        server.on("/api/groupes/listeGroupes", (s, call) -> {
            Map<String, Object> user = s.user(call);
            String company = company(s, call, user);
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> group : s.findAll("discussion", "IdSociete", company))
            {
                if (!StubServer.ids(group, "Participants").contains(id(user)))
                    continue;
                List<Map<String, Object>> messages = messages(s, group);
                Map<String, Object> last = messages.isEmpty() ? null : messages.get(messages.size() - 1);
                String when = last == null ? str(group.get("DateCreation")) : str(last.get("DateHeureEnvoi"));
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("Id", group.get("Id"));
                row.put("NomGroupe", group.get("NomGroupe"));
                row.put("DernierMessage", last == null ? "" : preview(last));
                row.put("DateHeureDernierMessage", when);
                row.put("timestamp", (int) (time(when) / 1000));
                row.put("DernierMessageLu", unread(s, group, id(user)) == 0 ? 1 : 0);
                row.put("NbUtilisateur", StubServer.ids(group, "Participants").size());
                row.put("ImageConversation", str(group.get("ImageConversation")));
                list.add(row);
            }
            list.sort((a, b) -> Integer.compare((Integer) b.get("timestamp"), (Integer) a.get("timestamp")));
            call.top.put("NbMessageGroupeNonLu", unreadCount(s, id(user), company));
            return list;
        });
        server.on("/api/groupes/nouveauGroupeDeDiscussion", (s, call) -> {
            Map<String, Object> user = s.user(call);
            String company = company(s, call, user);
            String name = call.get("Data[NomDuGroupe]").trim(), text = call.get("Data[Message]");
            if (text.trim().isEmpty())
                throw new ApiError("1", "Le message est obligatoire");
            if (name.isEmpty())
                throw new ApiError("1", "Le nom du groupe est obligatoire");
            Set<String> users = recipients(s, company, call);
            users.remove(id(user));
            if (users.isEmpty())
                throw new ApiError("1", "Choisissez au moins un utilisateur ou un groupe");
            Map<String, Object> group = new LinkedHashMap<>();
            group.put("Id", s.newId());
            group.put("IdSociete", company);
            group.put("NomGroupe", name);
            group.put("IdAdmin", id(user));
            users.add(id(user));
            group.put("Participants", String.join(",", users));
            group.put("ImageConversation", "");
            group.put("DateCreation", now());
            s.table("discussion").add(group);
            post(s, group, user, text, "", "0");
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("IdDiscussion", group.get("Id"));
            data.put("NbUtilisateur", users.size());
            return data;
        });
        server.on("/api/groupes/chargeDiscussion", (s, call) -> {
            Map<String, Object> user = s.user(call);
            Map<String, Object> group = discussion(s, user, call.get("idDiscussion"));
            List<Object> list = new ArrayList<>();
            String now = now();
            for (Map<String, Object> message : messages(s, group))
            {
                boolean mine = id(user).equals(str(message.get("IdExpediteur")));
                Map<String, Object> receipt = receipt(s, message, id(user));
                if (!mine && receipt == null)
                {
                    receipt = new LinkedHashMap<>();
                    receipt.put("IdMessage", message.get("Id"));
                    receipt.put("IdUtilisateur", id(user));
                    receipt.put("DateHeureLecture", now);
                    s.table("lecture").add(receipt);
                }
                // Mine: when the last participant read it (its sending time while nobody has); others': when I read it.
                String read = str(message.get("DateHeureEnvoi"));
                if (!mine)
                    read = str(receipt.get("DateHeureLecture"));
                else
                    for (Map<String, Object> other : s.findAll("lecture", "IdMessage", message.get("Id")))
                        if (time(str(other.get("DateHeureLecture"))) > time(read))
                            read = str(other.get("DateHeureLecture"));
                Map<String, Object> sender = s.find("user", "Id", message.get("IdExpediteur"));
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("Id", message.get("Id"));
                row.put("Action", Integer.parseInt(str(message.get("Action")).isEmpty() ? "0" : str(message.get("Action"))));
                row.put("DateHeureEnvoi", message.get("DateHeureEnvoi"));
                row.put("DateHeureLu", read);
                row.put("Expediteur", fullName(sender));
                row.put("Message", str(message.get("Message")));
                row.put("MessageCreateur", str(message.get("IdExpediteur")).equals(str(group.get("IdAdmin"))) ? 1 : 0);
                row.put("MonMessage", mine ? 1 : 0);
                row.put("Image", str(message.get("Image")));
                row.put("ImageMD5", str(message.get("ImageMD5")));
                list.add(row);
            }
            call.top.put("AdminDeLaConversation", admin(group, user) ? 1 : 0);
            return list;
        });
        server.on("/api/groupes/ajouterMessage", (s, call) -> {
            Map<String, Object> user = s.user(call);
            Map<String, Object> group = discussion(s, user, call.get("idDiscussion"));
            String text = call.get("Message"), image = call.get("Image").replaceAll("\\s", "");
            if (text.trim().isEmpty() && image.isEmpty())
                throw new ApiError("1", "Le message est vide");
            Map<String, Object> message = post(s, group, user, text, image, "0");
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("Id", message.get("Id"));
            data.put("DateHeureEnvoi", message.get("DateHeureEnvoi"));
            data.put("ImageMD5", message.get("ImageMD5"));
            return data;
        });
        server.on("/api/groupes/detailsMessage", (s, call) -> {
            Map<String, Object> user = s.user(call);
            Map<String, Object> message = s.find("message", "Id", call.get("IdMessage"));
            if (message == null)
                throw new ApiError("1", "Message introuvable");
            Map<String, Object> group = discussion(s, user, str(message.get("IdDiscussion")));
            List<Object> read = new ArrayList<>(), unread = new ArrayList<>();
            for (String participant : StubServer.ids(group, "Participants"))
            {
                if (participant.equals(str(message.get("IdExpediteur"))))
                    continue;
                Map<String, Object> who = s.find("user", "Id", participant);
                Map<String, Object> receipt = receipt(s, message, participant);
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("Id", participant);
                row.put("Destinataire", nomPrenom(who));
                if (receipt != null)
                    row.put("HeureLecture", receipt.get("DateHeureLecture"));
                (receipt == null ? unread : read).add(row);
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("HeureEnvoi", message.get("DateHeureEnvoi"));
            data.put("Lus", read);
            data.put("NonLus", unread);
            return data;
        });
        server.on("/api/groupes/recupImage", (s, call) -> {
            Map<String, Object> user = s.user(call);
            Map<String, Object> message = s.find("message", "Id", call.get("IdMessage"));
            if (message == null)
                throw new ApiError("1", "Message introuvable");
            discussion(s, user, str(message.get("IdDiscussion")));
            if (str(message.get("Image")).isEmpty())
                throw new ApiError("1", "Ce message n'a pas d'image");
            return message.get("Image");
        });
        server.on("/api/groupes/renommerGroupe", (s, call) -> {
            Map<String, Object> user = s.user(call);
            Map<String, Object> group = adminOf(s, user, call.get("IdDiscussion"));
            String name = call.get("nouveauNom").trim();
            if (name.isEmpty())
                throw new ApiError("1", "Le nom du groupe est obligatoire");
            group.put("NomGroupe", name);
            post(s, group, user, fullName(user) + " a renommé le groupe en « " + name + " »", "", "1");
            return name;
        });
        server.on("/api/groupes/supprimerGroupe", (s, call) -> {
            Map<String, Object> group = adminOf(s, s.user(call), call.get("IdDiscussion"));
            for (Map<String, Object> message : s.findAll("message", "IdDiscussion", group.get("Id")))
                s.table("lecture").removeAll(s.findAll("lecture", "IdMessage", message.get("Id")));
            s.table("message").removeAll(s.findAll("message", "IdDiscussion", group.get("Id")));
            s.table("discussion").remove(group);
            return "";
        });
        server.on("/api/groupes/recevoirConversationParEmail", (s, call) -> {
            Map<String, Object> user = s.user(call);
            Map<String, Object> group = discussion(s, user, call.get("IdDiscussion"));
            if (str(user.get("email")).isEmpty())
                throw new ApiError("1", "Aucune adresse e-mail n'est renseignée sur votre compte");
            Map<String, Object> sent = new LinkedHashMap<>();
            sent.put("IdDiscussion", group.get("Id"));
            sent.put("IdUtilisateur", id(user));
            sent.put("Email", user.get("email"));
            sent.put("NbMessages", String.valueOf(messages(s, group).size()));
            sent.put("Date", now());
            s.table("envoiConversation").add(sent);
            return "La conversation a été envoyée à " + user.get("email");
        });
        server.on("/api/groupes/listeParticipants", (s, call) -> {
            Map<String, Object> group = discussion(s, s.user(call), call.get("IdDiscussion"));
            List<Object> list = new ArrayList<>();
            for (String participant : StubServer.ids(group, "Participants"))
            {
                Map<String, Object> row = person(s.find("user", "Id", participant));
                row.put("Admin", participant.equals(str(group.get("IdAdmin"))) ? 1 : 0);
                list.add(row);
            }
            return list;
        });
        server.on("/api/groupes/supprimerUtilisateurDunGroupe", (s, call) -> {
            Map<String, Object> user = s.user(call);
            Map<String, Object> group = adminOf(s, user, call.get("IdDiscussion"));
            Map<String, Object> removed = s.find("user", "IdCommun", call.get("IdCommun"));
            List<String> participants = StubServer.ids(group, "Participants");
            if (removed == null || !participants.contains(id(removed)))
                throw new ApiError("1", "Cet utilisateur ne participe pas à la discussion");
            if (id(removed).equals(str(group.get("IdAdmin"))))
                throw new ApiError("1", "L'administrateur de la discussion ne peut pas en être retiré");
            participants.remove(id(removed));
            group.put("Participants", String.join(",", participants));
            post(s, group, user, fullName(removed) + " a été retiré(e) du groupe", "", "1");
            return participants.size();
        });
        server.on("/api/groupes/recupParticipants", (s, call) -> {
            Map<String, Object> group = discussion(s, s.user(call), call.get("IdDiscussion"));
            String company = str(group.get("IdSociete"));
            List<String> participants = StubServer.ids(group, "Participants");
            List<Object> users = new ArrayList<>(), groups = new ArrayList<>();
            for (Map<String, Object> other : s.users(company))
                if (!participants.contains(id(other)))
                    users.add(person(other));
            for (Map<String, Object> row : s.findAll("groupe", "IdSociete", company))
            {
                Map<String, Object> entry = new LinkedHashMap<>();
                entry.put("IdGroupe", row.get("IdGroupe"));
                entry.put("NomGroupe", row.get("NomGroupe"));
                groups.add(entry);
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("DestinataireDeLEntreprise", users);
            data.put("Groupes", groups);
            return data;
        });
        server.on("/api/groupes/ajouterParticipants", (s, call) -> {
            Map<String, Object> user = s.user(call);
            Map<String, Object> group = discussion(s, user, call.get("IdDiscussion"));
            Set<String> added = recipients(s, str(group.get("IdSociete")), call);
            if (added.isEmpty())
                throw new ApiError("1", "Choisissez au moins un utilisateur ou un groupe");
            List<String> participants = StubServer.ids(group, "Participants");
            added.removeAll(participants);
            participants.addAll(added);
            group.put("Participants", String.join(",", participants));
            for (String id : added)
                post(s, group, user, fullName(s.find("user", "Id", id)) + " a été ajouté(e) au groupe", "", "1");
            return added.size();
        });
    }

    /**
     * Messages of the company's discussions that the user takes part in, sent by others and not yet read by
     * the user: the unread count of the main menu (top-level NbMessageGroupeNonLu).
     */
    static int unreadCount(StubServer s, String userId, String company)
    {
        int count = 0;
        for (Map<String, Object> group : s.findAll("discussion", "IdSociete", company))
            if (StubServer.ids(group, "Participants").contains(userId))
                count += unread(s, group, userId);
        return count;
    }

    private static int unread(StubServer s, Map<String, Object> group, String userId)
    {
        int count = 0;
        for (Map<String, Object> message : s.findAll("message", "IdDiscussion", group.get("Id")))
            if (!userId.equals(str(message.get("IdExpediteur"))) && receipt(s, message, userId) == null)
                count++;
        return count;
    }

    private static Map<String, Object> receipt(StubServer s, Map<String, Object> message, String userId)
    {
        for (Map<String, Object> receipt : s.findAll("lecture", "IdMessage", message.get("Id")))
            if (userId.equals(str(receipt.get("IdUtilisateur"))))
                return receipt;
        return null;
    }

    /** The discussion's messages, oldest first (sending time, then id). */
    private static List<Map<String, Object>> messages(StubServer s, Map<String, Object> group)
    {
        List<Map<String, Object>> messages = s.findAll("message", "IdDiscussion", group.get("Id"));
        messages.sort((a, b) -> {
            int byTime = Long.compare(time(str(a.get("DateHeureEnvoi"))), time(str(b.get("DateHeureEnvoi"))));
            return byTime != 0 ? byTime : Long.compare(Long.parseLong(str(a.get("Id"))), Long.parseLong(str(b.get("Id"))));
        });
        return messages;
    }

    private static Map<String, Object> post(StubServer s, Map<String, Object> group, Map<String, Object> sender, String text, String image, String action) throws ApiError
    {
        String md5 = image.isEmpty() ? "" : md5(image);
        Map<String, Object> message = new LinkedHashMap<>();
        message.put("Id", s.newId());
        message.put("IdDiscussion", group.get("Id"));
        message.put("IdExpediteur", id(sender));
        message.put("DateHeureEnvoi", now());
        message.put("Message", text);
        message.put("Image", image);
        message.put("ImageMD5", md5);
        message.put("Action", action);
        s.table("message").add(message);
        return message;
    }

    /** MD5 (hex) of the image's bytes; an image that is not Base64 is refused. */
    private static String md5(String base64) throws ApiError
    {
        byte[] bytes;
        try
        {
            bytes = Base64.getMimeDecoder().decode(base64);
        }
        catch (IllegalArgumentException e)
        {
            throw new ApiError("1", "Image illisible");
        }
        if (bytes.length == 0)
            throw new ApiError("1", "Image illisible");
        try
        {
            return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(bytes)));
        }
        catch (Exception e)
        {
            throw new IllegalStateException(e);
        }
    }

    private static String preview(Map<String, Object> message)
    {
        String text = str(message.get("Message"));
        return text.isEmpty() && !str(message.get("Image")).isEmpty() ? "Image" : text;
    }

    /** The user ids that Data[Destinataires] and Data[GroupeDestinataires] (joined with #####) name, within the company. */
    static Set<String> recipients(StubServer s, String company, Call call)
    {
        Set<String> users = new LinkedHashSet<>();
        for (String id : call.get("Data[Destinataires]").split("#####"))
        {
            Map<String, Object> user = s.find("user", "Id", id.trim());
            if (user != null && StubServer.ids(user, "Societes").contains(company))
                users.add(id(user));
        }
        for (String id : call.get("Data[GroupeDestinataires]").split("#####"))
        {
            Map<String, Object> group = s.find("groupe", "IdGroupe", id.trim());
            if (group != null && company.equals(str(group.get("IdSociete"))))
                for (String member : StubServer.ids(group, "Membres"))
                {
                    Map<String, Object> user = s.find("user", "Id", member);
                    if (user != null && StubServer.ids(user, "Societes").contains(company))
                        users.add(member);
                }
        }
        return users;
    }

    /** The discussion, which the user must take part in. */
    private static Map<String, Object> discussion(StubServer s, Map<String, Object> user, String id) throws ApiError
    {
        Map<String, Object> group = s.find("discussion", "Id", id);
        if (group == null)
            throw new ApiError("1", "Cette discussion n'existe plus");
        if (!StubServer.ids(group, "Participants").contains(id(user)))
            throw new ApiError("1", "Vous ne participez pas à cette discussion");
        return group;
    }

    private static Map<String, Object> adminOf(StubServer s, Map<String, Object> user, String id) throws ApiError
    {
        Map<String, Object> group = discussion(s, user, id);
        if (!admin(group, user))
            throw new ApiError("1", "Seul l'administrateur de la discussion peut faire cela");
        return group;
    }

    private static boolean admin(Map<String, Object> group, Map<String, Object> user)
    {
        return id(user).equals(str(group.get("IdAdmin")));
    }

    /** The call's IdSociete, which must be one of the user's companies; without one, the user's first company. */
    static String company(StubServer s, Call call, Map<String, Object> user) throws ApiError
    {
        List<String> companies = StubServer.ids(user, "Societes");
        String company = call.get("IdSociete").trim();
        if (company.isEmpty() || company.equals("0"))
            return companies.isEmpty() ? "" : companies.get(0);
        if (!companies.contains(company))
            throw new ApiError("1", "Vous n'appartenez pas à cette société");
        return company;
    }

    /** A user as the app's pickers read one: Id, NomPrenom, Login, IdCommun. */
    static Map<String, Object> person(Map<String, Object> user)
    {
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("Id", Integer.parseInt(id(user)));
        row.put("NomPrenom", nomPrenom(user));
        row.put("Login", user.get("Login"));
        row.put("IdCommun", Integer.parseInt(str(user.get("IdCommun"))));
        return row;
    }

    static String nomPrenom(Map<String, Object> user)
    {
        return user == null ? "" : user.get("Nom") + " " + user.get("Prenom");
    }

    /** "Prenom Nom", as the app names the sender of its own messages. */
    static String fullName(Map<String, Object> user)
    {
        return user == null ? "" : user.get("Prenom") + " " + user.get("Nom");
    }

    static String id(Map<String, Object> row)
    {
        return str(row.get("Id"));
    }

    static String str(Object value)
    {
        return value == null ? "" : String.valueOf(value);
    }

    /** Now, GMT, as the app reads dates: dd/MM/yyyy HH:mm. */
    static String now()
    {
        return format().format(new Date());
    }

    static long time(String text)
    {
        try
        {
            return format().parse(text.replace(" (GMT)", "")).getTime();
        }
        catch (ParseException e)
        {
            return 0;
        }
    }

    private static SimpleDateFormat format()
    {
        SimpleDateFormat format = new SimpleDateFormat(DATE);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        return format;
    }
}
