/*
 * Answers a recycler rewards request with message 506: the level count 5, then for each level from
 * 5 down to 1 the level number, a fixed value and a trailing 0.
 */
package velvotec;

import org.obrarix.communication.ClientMessage;
import org.obrarix.communication.RequestHandler;
import org.obrarix.communication.ServerMessage;
import org.obrarix.sessions.Session;

public class GetRecyclerRewardsHandler implements RequestHandler {
    @Override
    public void handle(Session session, ClientMessage request, ServerMessage response) {
        response.init(506);

        // Reward levels, from the highest level down to 1:
        int level = 5;
        response.appendInt(level);
        for (int i = level; i >= 1; i--) {
            response.appendInt(i);

            // Values by level are 5 → 2000, 4 → 200, 3 → 40, 2 → 4 and 1 → 0, so level 3 appends
            // 3, 40, 0.
            if (i <= 1) {
                response.appendInt(0);
            } else if (i == 2) {
                response.appendInt(4);
            } else if (i == 3) {
                response.appendInt(40);
            } else if (i == 4) {
                response.appendInt(200);
            } else if (i >= 5) {
                response.appendInt(2000);
            }

            response.appendInt(0);
        }

        session.send(response);
    }
}
