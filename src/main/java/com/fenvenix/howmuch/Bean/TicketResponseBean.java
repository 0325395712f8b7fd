package com.fenvenix.howmuch.Bean;

/**
 * Reply to the ticket request: {"state","msg","ticket":{"token"}}.
 */
public class TicketResponseBean {
    private boolean state;
    private String msg;
    private TicketBean ticket;

    public boolean isState() {
        return state;
    }

    public TicketBean getTicket() {
        return ticket;
    }

    public static class TicketBean {
        private String token;

        public String getToken() {
            return token;
        }
    }
}
