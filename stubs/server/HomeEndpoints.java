package server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Endpoints of the server stand-in for the app's home and account jobs: login, companies, account, position, alert. */
class HomeEndpoints
{
    static final String DATE = "yyyy-MM-dd HH:mm:ss";

    static void register(StubServer server)
    {
        // The app saves the address only when the server answers Data "1".
        server.on("/api/authentification/verifierServeur", (s, call) -> "1");
        server.on("/api/authentification/login", (s, call) -> {
            Map<String, Object> user = s.find("user", "Login", call.get("Login"));
            if (user == null || !user.get("Password").equals(call.get("Password")))
                throw new StubServer.ApiError("1", "Identifiant ou mot de passe incorrect");
            user.put("TokenAndroid", call.get("Token_Android"));
            String company = StubServer.ids(user, "Societes").get(0);
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("Configuration", configuration(s, company));
            data.put("Societe", societe(s, user, company));
            data.put("Zones", s.findAll("zone", "IdSociete", company));
            data.put("Utilisateur", utilisateur(user));
            call.top.put("Token", s.newToken(user));
            return data;
        });
        server.on("/api/authentification/checkToken", (s, call) -> {
            s.user(call);
            return "1";
        });
        server.on("/api/authentification/logout", (s, call) -> {
            s.user(call);
            s.tokens.remove(call.get("Token"));
            return "";
        });
        // Every company of the user, with the configuration the app applies when switching to it.
        server.on("/api/users/recupereSocietes", (s, call) -> {
            List<Object> list = new ArrayList<>();
            for (String id : StubServer.ids(s.user(call), "Societes"))
            {
                Map<String, Object> row = s.find("societe", "Id", id);
                Map<String, Object> company = new LinkedHashMap<>();
                company.put("Id", id);
                company.put("Nom", row.get("Nom"));
                company.put("Logo", row.get("Logo"));
                company.put("Configuration", configuration(s, id));
                list.add(company);
            }
            return list;
        });
        server.on("/api/users/updatePosition", (s, call) -> {
            Map<String, Object> position = new LinkedHashMap<>();
            position.put("IdUtilisateur", s.user(call).get("Id"));
            position.put("Position", call.get("Position"));
            position.put("Date", new SimpleDateFormat(DATE).format(new Date()));
            s.table("position").add(position);
            return "1";
        });
        server.on("/api/users/myAccount", (s, call) -> {
            Map<String, Object> user = s.user(call);
            Map<String, Object> account = new LinkedHashMap<>();
            for (String field : new String[] {"AutoriserModificationCompte", "civilite", "email", "SecretQuestion", "SecretAnswer", "telephone1", "telephone2"})
                account.put(field, user.get(field));
            account.put("login", user.get("Login"));
            account.put("nom", user.get("Nom"));
            account.put("prenom", user.get("Prenom"));
            account.put("password", user.get("Password"));
            return account;
        });
        server.on("/api/users/saveMyAccount", (s, call) -> {
            Map<String, Object> user = s.user(call);
            if (call.get("Data[nom]").isEmpty() || call.get("Data[prenom]").isEmpty() || call.get("Data[motdepasse]").isEmpty())
                throw new StubServer.ApiError("2", "Champs obligatoires manquants");
            String[][] fields = {{"nom", "Nom"}, {"prenom", "Prenom"}, {"motdepasse", "Password"}, {"civilite", "civilite"},
                    {"questionSecrete", "SecretQuestion"}, {"reponseSecrete", "SecretAnswer"}};
            for (String[] field : fields)
                user.put(field[1], call.get("Data[" + field[0] + "]"));
            if ("1".equals(user.get("AutoriserModificationCompte")))
            {
                user.put("email", call.get("Data[email]"));
                user.put("telephone1", call.get("Data[telephone]"));
                user.put("telephone2", call.get("Data[telephoneportable]"));
            }
            return "";
        });
        // The alert button of the main menu: recorded with its sender, company, position and time.
        server.on("/api/users/envoyerAlerte", (s, call) -> {
            Map<String, Object> alert = new LinkedHashMap<>();
            alert.put("IdUtilisateur", s.user(call).get("Id"));
            alert.put("IdSociete", call.get("IdSociete"));
            alert.put("Position", call.get("Position"));
            alert.put("Date", new SimpleDateFormat(DATE).format(new Date()));
            s.table("alerte").add(alert);
            return "";
        });
    }

    /** The company's configuration, as the app stores it (all keys but IdSociete). */
    static Map<String, Object> configuration(StubServer s, String company)
    {
        Map<String, Object> configuration = new LinkedHashMap<>(s.find("configuration", "IdSociete", company));
        configuration.remove("IdSociete");
        return configuration;
    }

    /** The login's Societe: the keys of the app's "Societe" preferences. */
    static Map<String, Object> societe(StubServer s, Map<String, Object> user, String company)
    {
        Map<String, Object> row = s.find("societe", "Id", company);
        Map<String, Object> configuration = configuration(s, company);
        Map<String, Object> societe = new LinkedHashMap<>();
        societe.put("IdSociete", Integer.parseInt(company));
        societe.put("NomSociete", row.get("Nom"));
        societe.put("LogoSociete", row.get("Logo"));
        societe.put("imageBackgroundApplication", row.get("imageBackgroundApplication"));
        for (String colour : new String[] {"Application", "BoutonAlerter", "GraphiqueNon", "GraphiqueOui", "GraphiquePasRepondu"})
            societe.put("CouleurHex" + colour, configuration.get("Couleur" + colour));
        societe.put("IsAdmin", Integer.parseInt(String.valueOf(user.get("IsAdmin"))));
        List<Object> companies = new ArrayList<>();
        for (String id : StubServer.ids(user, "Societes"))
        {
            Map<String, Object> entry = new LinkedHashMap<>();
            entry.put("Id", id);
            entry.put("Nom", s.find("societe", "Id", id).get("Nom"));
            companies.add(entry);
        }
        societe.put("TabSociete", StubServer.toJson(companies));
        return societe;
    }

    /** The login's Utilisateur: the keys of the app's "utilisateur" preferences. */
    static Map<String, Object> utilisateur(Map<String, Object> user)
    {
        Map<String, Object> utilisateur = new LinkedHashMap<>();
        for (String field : new String[] {"Id", "Login", "Nom", "Prenom", "CreerIncident"})
            utilisateur.put(field, user.get(field));
        return utilisateur;
    }
}
