// Stand-in of the app's backend API server, for development and tests: not part of the app.
package server;

import java.io.IOException;
import java.util.Map;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

/**
 * POST /admin/grant?email=E&issueId=I: grants the sample issue I to the account with e-mail E.
 * This is the only way an entitlement is made (tests call it; the app never does). Answers 200
 * "granted", or 404 for an unknown account or issue.
 */
final class AdminHandler implements HttpHandler {
    private final Accounts accounts;
    private final Library library;

    AdminHandler(Accounts accounts, Library library) {
        this.accounts = accounts;
        this.library = library;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        try (exchange) {
            if (!exchange.getRequestURI().getPath().equals("/admin/grant") || !"POST".equals(exchange.getRequestMethod())) {
                StandInServer.sendText(exchange, 404, "not found\n");
                return;
            }
            Map<String, String> query = StandInServer.query(exchange);
            Accounts.Account account = accounts.byEmail(query.get("email"));
            if (account == null || !library.grant(account.profileId, query.get("issueId"))) {
                StandInServer.sendText(exchange, 404, "no such account or issue\n");
                return;
            }
            StandInServer.sendText(exchange, 200, "granted\n");
        }
    }
}
