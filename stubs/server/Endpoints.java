package server;

/** Every endpoint of the server stand-in, registered part by part. */
class Endpoints
{
    static void register(StubServer server)
    {
        HomeEndpoints.register(server);
        NotificationEndpoints.register(server);
        DiscussionEndpoints.register(server);
        ZoneEndpoints.register(server);
    }
}
