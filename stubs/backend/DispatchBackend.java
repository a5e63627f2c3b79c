package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;

/**
 * STAND-IN DISPATCH BACKEND for the driver app (test/dev use only, JDK only).
 *
 * <p>Replaces the dispatch server the app cannot reach. Every action is an HTTP POST to
 * {@code /<ACTION>} with a form body: positional {@code p1..pN} for the app's {@code request}
 * calls, named keys for its {@code post} calls. The reply is {@code {"result":"ok","data":...}},
 * or {@code {"result":"erro",...}} as a refusal. All replies are computed from in-memory state
 * (units, areas, rides, messages) seeded from {@code stubs/backend/seed.txt} and changed by the
 * actions; nothing is persisted.
 *
 * <p>Start: {@code javac -d /tmp/stub stubs/backend/*.java && java -cp /tmp/stub backend.DispatchBackend [port]}
 * from the project root (port 8484 by default).
 */
public final class DispatchBackend {

    static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("dd/MM/yyyy HH:mm:ss");
    static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("dd/MM/yyyy");
    /** The "00" area is the support point (PA) whose queue size MESSAGES reports as pa. */
    static final String PA_AREA = "00";
    /** Fields written as JSON numbers; every other field is a string. */
    static final Set<String> NUMBERS = Set.of("id_servico_acao", "id_servico", "id_passageiro", "vlr_servico",
            "id_unidade", "qtd", "posicao", "idm", "ride", "pend", "prog", "pa", "changedRows", "insertId",
            "T1", "T2", "T3", "T4", "T5", "T6");

    private final HttpServer server;
    private final Map<String, String> config = new LinkedHashMap<>();
    private final List<Map<String, String>> areas = new ArrayList<>();
    private final List<Map<String, String>> units = new ArrayList<>();
    private final List<Map<String, String>> rides = new ArrayList<>();
    private final List<Map<String, String>> messages = new ArrayList<>();
    /** Queue ticket: a unit entering an area (or sent back) takes the next one. */
    private long ticket;
    private boolean verbose;

    public DispatchBackend(int port, Path seed) throws IOException {
        Seed.load(seed, config, areas, units, rides, messages);
        List<Map<String, String>> byEntry = new ArrayList<>(units);
        byEntry.sort(Comparator.comparing(u -> LocalDateTime.parse(u.getOrDefault("dt_area", "01/01/2000 00:00:00"), DATE)));
        for (Map<String, String> u : byEntry) {
            u.putIfAbsent("area", "");
            u.put("fila", String.valueOf(++ticket));
        }
        server = HttpServer.create(new InetSocketAddress(port), 0);
        server.createContext("/", this::exchange);
        server.setExecutor(Executors.newFixedThreadPool(4));
        server.start();
    }

    /** Starts on {@code port} (0 = any free port) with the seed at stubs/backend/seed.txt. */
    public static DispatchBackend start(int port) throws IOException {
        return new DispatchBackend(port, Path.of("stubs", "backend", "seed.txt"));
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        ((java.util.concurrent.ExecutorService) server.getExecutor()).shutdownNow();
    }

    /** Serves on port 8484 (or the first argument) until killed, logging each action. */
    public static void main(String[] args) throws IOException, InterruptedException {
        DispatchBackend backend = start(args.length > 0 ? Integer.parseInt(args[0]) : 8484);
        backend.verbose = true;
        System.out.println("Stand-in dispatch backend on port " + backend.port());
        Thread.currentThread().join();
    }

    // ---------------------------------------------------------------- HTTP

    private void exchange(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().replaceAll("/+$", "");
        String action = path.substring(path.lastIndexOf('/') + 1).toUpperCase();
        Map<String, String> p = new LinkedHashMap<>();
        parseForm(ex.getRequestURI().getRawQuery(), p);
        parseForm(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), p);
        Map<String, Object> reply = new LinkedHashMap<>();
        int code = 200;
        try {
            Object data;
            synchronized (this) {
                dispatch();
                data = answer(action, p);
            }
            if (data == UNKNOWN || data == NOT_FOUND) {
                code = 404;
                reply.put("result", "erro");
                reply.put("data", data == UNKNOWN ? "acao desconhecida: " + action : "nao encontrada");
            } else {
                reply.put("result", data == null ? "erro" : "ok");
                reply.put("data", data == null ? List.of() : data);
            }
        } catch (RuntimeException e) {
            reply.put("result", "erro");
            reply.put("data", String.valueOf(e));
        }
        byte[] body = Json.write(reply).getBytes(StandardCharsets.UTF_8);
        if (verbose) System.out.println(action + " " + p + " -> " + Json.write(reply));
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    static void parseForm(String form, Map<String, String> into) {
        if (form == null || form.isEmpty()) return;
        for (String pair : form.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(key, StandardCharsets.UTF_8).trim(), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    private static final Object UNKNOWN = new Object();
    /** An unknown unit code for UNIDADE: 404, which the app reports as not found. */
    private static final Object NOT_FOUND = new Object();

    /** The data of the reply to {@code action}; null refuses ("erro"). */
    private Object answer(String action, Map<String, String> p) {
        switch (action) {
            case "LOGIN": return login(p);
            case "CADASTRO": return cadastro(p);
            case "MESSAGES": return messages(p);
            case "POSITION": return position(p);
            case "RIDE": return ride(p);
            case "RIDE_ACCEPT": return rideAccept(p);
            case "RIDE_DENY": return rideDeny(p);
            case "CANDIDATURA": return candidatura(p);
            case "RIDE_OPTIONS": return recordOnRide(p, "sti");
            case "RIDE_MESSAGE": return recordOnRide(p, "msg");
            case "RIDE_VALUE": return recordOnRide(p, "vlr");
            case "UND_SEND_MSG": return sendMessage(p);
            case "ENCERRAR": return encerrar(p);
            case "AREAS": return areasWithDate();
            case "AREAS_LOCATIONS": return list(areas, a -> true, "nm_area", "descricao");
            case "LIST_AREAS": return listAreas();
            case "LIST_AREA_UNITS": return pickAll(queue(p.get("p2")), "unidade", "status");
            case "AREA_LIST": return areaList(p.get("p2"));
            case "PENDENCIAS": return list(rides, r -> is(r, "status", "ABERTA"), "id_servico_acao", "dt_chamada",
                    "lat", "lng", "area", "logradouro", "b_origem", "b_destino", "nm_pagamento", "desconto", "nm_empresa=nm_fantasia");
            case "PROGRAMADAS": return list(rides, r -> is(r, "status", "PROGRAMADA"), "id_servico_acao", "dt_servico",
                    "area", "b_origem", "b_destino", "exigencias", "dt_chamada");
            case "MAPA": return mapa();
            case "UND_LOCAL": return undLocal(p.get("p2"));
            case "UNIDADE": return unitByCode(p.get("p2")) == null ? NOT_FOUND
                    : List.of(pick(unitByCode(p.get("p2")), "id_unidade=id", "telefone"));
            case "RESUMO": return resumo(p.get("p2"));
            case "LAST_OS": return lastOs();
            default: return UNKNOWN;
        }
    }

    // ---------------------------------------------------------------- dispatch rules

    /**
     * Runs before every action: a scheduled ride opens 30 minutes before its time, an offer to a
     * unit that logged out goes back to open, and each open ride is offered to the first free unit
     * of its area's queue that has not refused it.
     */
    private void dispatch() {
        LocalDateTime now = LocalDateTime.now();
        for (Map<String, String> r : rides) {
            if (is(r, "status", "PROGRAMADA") && !LocalDateTime.parse(r.get("dt_servico"), DATE).minusMinutes(30).isAfter(now)) {
                r.put("status", "ABERTA");
            }
            if (is(r, "status", "OFERECIDA")) {
                Map<String, String> u = unitById(r.get("id_unidade"));
                if (u == null || !is(u, "logado", "S")) reopen(r, null);
            }
        }
        for (Map<String, String> r : rides) {
            if (!is(r, "status", "ABERTA")) continue;
            for (Map<String, String> u : queue(r.get("area"))) {
                if (isFree(u) && !refused(r, u)) {
                    r.put("status", "OFERECIDA");
                    r.put("id_unidade", u.get("id"));
                    break;
                }
            }
        }
    }

    /** Logged-in units standing in {@code area}, in the order they entered it. */
    private List<Map<String, String>> queue(String area) {
        List<Map<String, String>> q = new ArrayList<>();
        if (area == null || area.trim().isEmpty()) return q;
        for (Map<String, String> u : units) {
            if (is(u, "logado", "S") && area.trim().equals(u.get("area"))) q.add(u);
        }
        q.sort(Comparator.comparingLong(u -> Long.parseLong(u.get("fila"))));
        return q;
    }

    /** Free = active, not in QRT, status L, and holding no offered or accepted ride. */
    private boolean isFree(Map<String, String> u) {
        if (!is(u, "ativo", "S") || is(u, "qrt", "S") || !is(u, "status", "L")) return false;
        for (Map<String, String> r : rides) {
            if ((is(r, "status", "OFERECIDA") || is(r, "status", "ACEITA")) && is(r, "id_unidade", u.get("id"))) return false;
        }
        return true;
    }

    private static boolean refused(Map<String, String> r, Map<String, String> u) {
        return r.getOrDefault("recusas", ",").contains("," + u.get("id") + ",");
    }

    /** Puts the ride back to open; the unit (if any) is marked as having refused it. */
    private void reopen(Map<String, String> r, Map<String, String> refusing) {
        if (refusing != null) r.put("recusas", r.getOrDefault("recusas", ",") + refusing.get("id") + ",");
        r.put("status", "ABERTA");
        r.remove("id_unidade");
    }

    /** Sends the unit to the back of its area's queue. */
    private void requeue(Map<String, String> u) {
        u.put("fila", String.valueOf(++ticket));
        u.put("dt_area", now());
    }

    // ---------------------------------------------------------------- actions

    /** LOGIN p1=1 p2=e-mail p3=password p4=app version p5=SDK p6=device id. */
    private Object login(Map<String, String> p) {
        Map<String, String> u = null;
        for (Map<String, String> x : units) {
            if (x.get("email").equalsIgnoreCase(p.getOrDefault("p2", "").trim()) && x.get("senha").equals(p.get("p3"))) u = x;
        }
        if (u == null) return List.of();
        if (is(u, "ativo", "S")) {
            u.put("logado", "S");
            u.put("status", "L");
            u.put("aparelho", p.getOrDefault("p6", ""));
            u.put("versao", p.getOrDefault("p4", ""));
            u.put("dt_acesso", now());
        }
        Map<String, Object> row = pick(u, "id_unidade=id", "unidade", "ativo", "qrt", "area");
        row.put("dt_areas", config.get("dt_areas"));
        row.put("app_versao", config.get("app_versao"));
        return List.of(row);
    }

    /** CADASTRO nome telefone email senha unidade modelo ano placa marca exigencias -> {insertId} (0 = refused). */
    private Object cadastro(Map<String, String> p) {
        String email = p.getOrDefault("email", "").trim(), code = p.getOrDefault("unidade", "").trim().toUpperCase();
        boolean taken = email.isEmpty() || code.isEmpty() || p.getOrDefault("senha", "").isEmpty() || unitByCode(code) != null;
        for (Map<String, String> u : units) taken |= u.get("email").equalsIgnoreCase(email);
        if (taken) return Map.of("insertId", 0);
        Map<String, String> u = new LinkedHashMap<>();
        u.put("id", String.valueOf(units.stream().mapToLong(x -> Long.parseLong(x.get("id"))).max().orElse(0) + 1));
        for (String k : new String[]{"nome", "telefone", "senha", "modelo", "ano", "placa", "marca", "exigencias"}) {
            u.put(k, p.getOrDefault(k, "").trim());
        }
        u.put("email", email);
        u.put("unidade", code);
        u.put("nome", u.get("nome").toUpperCase());
        u.put("ativo", "S");
        u.put("qrt", "N");
        u.put("logado", "N");
        u.put("status", "O");
        u.put("area", "");
        u.put("fila", String.valueOf(++ticket));
        units.add(u);
        return Map.of("insertId", Long.parseLong(u.get("id")));
    }

    /** MESSAGES p1=1 p2=unit id p3=device id: counters, flags and the next undelivered message. */
    private Object messages(Map<String, String> p) {
        Map<String, String> u = unitById(p.get("p2"));
        if (u == null) return null;
        String device = p.getOrDefault("p3", "");
        boolean logged = is(u, "logado", "S") && (device.isEmpty() || device.equals(u.getOrDefault("aparelho", "")));
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("ride", count(r -> is(r, "status", "OFERECIDA") && is(r, "id_unidade", u.get("id"))));
        row.put("pend", count(r -> is(r, "status", "ABERTA")));
        row.put("prog", count(r -> is(r, "status", "PROGRAMADA")));
        row.put("logado", logged ? "S" : "N");
        row.put("qrt", u.get("qrt"));
        row.put("ativo", u.get("ativo"));
        row.put("pa", queue(PA_AREA).size());
        row.put("idm", 0);
        for (Map<String, String> m : messages) {
            if (is(m, "para", u.get("id")) && !is(m, "entregue", "S")) {
                m.put("entregue", "S");
                row.put("idm", Long.parseLong(m.get("id")));
                row.put("msg", m.get("msg"));
                row.put("dt", m.get("dt"));
                row.put("ids", m.getOrDefault("ids", "0"));
                break;
            }
        }
        return List.of(row);
    }

    /**
     * POSITION a=1 b=unit code c=lat d=lng e=status letter (L/O) f=area ("" = none) g="" h=app's
     * position i=speed -> [{posicao}], the unit's 1-based place in its area's queue (0 = no area).
     */
    private Object position(Map<String, String> p) {
        Map<String, String> u = unitByCode(p.get("b"));
        if (u == null) return null;
        if (!p.getOrDefault("c", "").isEmpty() && !p.getOrDefault("d", "").isEmpty()) {
            u.put("lat", p.get("c"));
            u.put("lng", p.get("d"));
        }
        if (!p.getOrDefault("e", "").isEmpty()) u.put("status", p.get("e").substring(0, 1).toUpperCase());
        u.put("velocidade", p.getOrDefault("i", ""));
        u.put("dt_acesso", now());
        u.put("dt_posicao", now());
        String area = p.getOrDefault("f", "").trim();
        if (!area.equals(u.get("area"))) {
            u.put("area", area);
            requeue(u);
        }
        return List.of(Map.of("posicao", queue(area).indexOf(u) + 1));
    }

    /** RIDE p1=unit id -> the ride offered to the unit, or [] when none. */
    private Object ride(Map<String, String> p) {
        String id = p.get("p1");
        for (Map<String, String> r : rides) {
            if (is(r, "status", "OFERECIDA") && is(r, "id_unidade", id)) {
                return List.of(pick(r, "id_servico_acao", "dt_servico", "id_passageiro", "nm_passageiro", "telefone",
                        "logradouro", "complemento", "b_origem", "c_origem", "alerta", "lat", "lng", "area", "b_destino",
                        "nm_pagamento", "vlr_servico", "desconto", "externa", "nm_fantasia", "programada"));
            }
        }
        return List.of();
    }

    /** RIDE_ACCEPT ids idu st (11-15 = arrival choice) -> [{id_servico_acao}]; repeats are answered again. */
    private Object rideAccept(Map<String, String> p) {
        Map<String, String> r = rideById(p.get("ids")), u = unitById(p.get("idu"));
        if (r == null || u == null || !is(r, "id_unidade", u.get("id"))
                || !(is(r, "status", "OFERECIDA") || is(r, "status", "ACEITA"))) return null;
        if (is(r, "status", "OFERECIDA")) {
            r.put("status", "ACEITA");
            r.put("st", p.getOrDefault("st", ""));
            r.put("dt_aceite", now());
            u.put("status", "O");
        }
        return List.of(pick(r, "id_servico_acao"));
    }

    /** RIDE_DENY ids idu st (8) -> the ride goes back to open for the next free unit; the unit to the queue's end. */
    private Object rideDeny(Map<String, String> p) {
        Map<String, String> r = rideById(p.get("ids")), u = unitById(p.get("idu"));
        if (r == null || u == null || !is(r, "status", "OFERECIDA") || !is(r, "id_unidade", u.get("id"))) return null;
        reopen(r, u);
        r.put("st", p.getOrDefault("st", ""));
        u.put("status", "O");
        requeue(u);
        return List.of(pick(r, "id_servico_acao"));
    }

    /** CANDIDATURA ids idu -> {changedRows}: 1 when the ride was still open and is now offered to the unit. */
    private Object candidatura(Map<String, String> p) {
        Map<String, String> r = rideById(p.get("ids")), u = unitById(p.get("idu"));
        if (r == null || u == null || !is(r, "status", "ABERTA")) return Map.of("changedRows", 0);
        r.put("status", "OFERECIDA");
        r.put("id_unidade", u.get("id"));
        return Map.of("changedRows", 1);
    }

    /**
     * RIDE_OPTIONS ids sti (6 crewed, 5 at the door, 17 no contact, 16 +10 min, 4 unit drops the
     * ride: back to open); RIDE_MESSAGE ids msg; RIDE_VALUE ids vlr (finishes the ride and frees
     * the unit). Each is logged on the accepted ride -> {changedRows}; any other ride is refused.
     */
    private Object recordOnRide(Map<String, String> p, String key) {
        Map<String, String> r = rideById(p.get("ids"));
        String value = p.getOrDefault(key, "").trim();
        if (r == null || !is(r, "status", "ACEITA")) return null;
        r.put("historico", r.getOrDefault("historico", "") + now() + " " + key + "=" + value + "\n");
        Map<String, String> u = unitById(r.get("id_unidade"));
        if (key.equals("sti")) {
            r.put("sti", value);
            if (value.equals("4")) {
                reopen(r, u);
                if (u != null) u.put("status", "L");
            }
        } else if (key.equals("vlr")) {
            r.put("vlr", value);
            r.put("status", "FINALIZADA");
            r.put("dt_fim", now());
            if (u != null) u.put("status", "L");
        }
        return Map.of("changedRows", 1);
    }

    /** UND_SEND_MSG ide=1 idu=sender id idp=recipient id msg [ids=ride, on a CANCELADA notice, which cancels it] -> {insertId}; handed once by the recipient's MESSAGES. */
    private Object sendMessage(Map<String, String> p) {
        if (unitById(p.get("idp")) == null || p.getOrDefault("msg", "").trim().isEmpty()) return null;
        Map<String, String> m = new LinkedHashMap<>();
        m.put("id", String.valueOf(messages.stream().mapToLong(x -> Long.parseLong(x.get("id"))).max().orElse(0) + 1));
        m.put("para", p.get("idp"));
        m.put("de", p.getOrDefault("idu", "0"));
        m.put("dt", now());
        m.put("msg", p.get("msg").trim());
        m.put("ids", p.getOrDefault("ids", "0"));
        messages.add(m);
        Map<String, String> cancelled = rideById(m.get("ids"));
        if (m.get("msg").equals("CANCELADA") && cancelled != null) cancelled.put("status", "CANCELADA");
        return Map.of("insertId", Long.parseLong(m.get("id")));
    }

    /** ENCERRAR ide=1 unit=unit code -> {changedRows}: the unit is logged out and leaves its queue. */
    private Object encerrar(Map<String, String> p) {
        Map<String, String> u = unitByCode(p.get("unit"));
        if (u == null) return Map.of("changedRows", 0);
        u.put("logado", "N");
        u.put("status", "O");
        u.put("area", "");
        return Map.of("changedRows", 1);
    }

    /**
     * AREAS -> every area's polygon; each row also carries the date of the areas as dd/MM/yyyy HH:mm,
     * the form the app keeps it in after LOGIN, so the stored date matches on the next check.
     */
    @SuppressWarnings("unchecked")
    private Object areasWithDate() {
        List<Object> out = pickAll(areas, "nm_area", "pontos");
        for (Object row : out) ((Map<String, Object>) row).put("dt_areas", config.get("dt_areas").substring(0, 16));
        return out;
    }

    private Object listAreas() {
        List<Object> out = new ArrayList<>();
        for (Map<String, String> a : areas) {
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("area", a.get("nm_area"));
            row.put("qtd", queue(a.get("nm_area")).size());
            out.add(row);
        }
        return out;
    }

    /** AREA_LIST p2=area -> the queue with the time of entry as HH:mm:ss and of last position as HH:mm. */
    private Object areaList(String area) {
        List<Object> out = new ArrayList<>();
        for (Map<String, String> u : queue(area)) {
            Map<String, Object> row = pick(u, "unidade", "nm_unidade=nome");
            row.put("dt_area", time(u.get("dt_area")));
            row.put("dt_posicao", time(u.get("dt_posicao")).replaceAll(":\\d\\d$", ""));
            out.add(row);
        }
        return out;
    }

    private Object mapa() {
        List<Object> out = new ArrayList<>();
        for (Map<String, String> u : units) {
            if (!is(u, "logado", "S")) continue;
            out.add(u.containsKey("lat") && u.containsKey("lng") ? pick(u, "unidade", "status", "lat", "lng") : pick(u, "unidade", "status"));
        }
        return out;
    }

    private Object undLocal(String code) {
        Map<String, String> u = unitByCode(code);
        if (u == null || !u.containsKey("lat") || !u.containsKey("lng")) return List.of();
        return List.of(pick(u, "lat", "lng", "dt_acesso"));
    }

    /** RESUMO p2=unit id -> finished rides of the unit: T1/T3/T5 today/this week (from Sunday)/this month, T2/T4/T6 those for a company. */
    private Object resumo(String unitId) {
        Map<String, Object> row = new LinkedHashMap<>();
        LocalDate today = LocalDate.now();
        LocalDate[] starts = {today, today.minusDays(today.getDayOfWeek().getValue() % 7), today.withDayOfMonth(1)};
        for (int i = 0; i < 3; i++) {
            LocalDate start = starts[i];
            java.util.function.Predicate<Map<String, String>> in = r -> is(r, "status", "FINALIZADA") && is(r, "id_unidade", unitId)
                    && !LocalDate.parse(r.get("dt_servico").substring(0, 10), DAY).isBefore(start);
            row.put("T" + (2 * i + 1), count(in));
            row.put("T" + (2 * i + 2), count(in.and(r -> !r.getOrDefault("nm_fantasia", "").isEmpty())));
        }
        return List.of(row);
    }

    /** LAST_OS -> accepted and finished rides, newest service order first (at most 20). */
    private Object lastOs() {
        List<Map<String, String>> taken = new ArrayList<>();
        for (Map<String, String> r : rides) if (is(r, "status", "ACEITA") || is(r, "status", "FINALIZADA")) taken.add(r);
        taken.sort(Comparator.comparingLong((Map<String, String> r) -> Long.parseLong(r.get("id_servico_acao"))).reversed());
        List<Object> out = new ArrayList<>();
        for (Map<String, String> r : taken.subList(0, Math.min(20, taken.size()))) {
            Map<String, Object> row = pick(r, "id_servico=id_servico_acao", "dt_servico", "area");
            Map<String, String> u = unitById(r.get("id_unidade"));
            row.put("unidade", u == null ? "" : u.get("unidade"));
            out.add(row);
        }
        return out;
    }

    // ---------------------------------------------------------------- helpers

    private Map<String, String> unitById(String id) {
        for (Map<String, String> u : units) if (is(u, "id", id)) return u;
        return null;
    }

    private Map<String, String> unitByCode(String code) {
        for (Map<String, String> u : units) if (code != null && u.get("unidade").equalsIgnoreCase(code.trim())) return u;
        return null;
    }

    private Map<String, String> rideById(String id) {
        for (Map<String, String> r : rides) if (id != null && is(r, "id_servico_acao", id.trim())) return r;
        return null;
    }

    private int count(java.util.function.Predicate<Map<String, String>> test) {
        return (int) rides.stream().filter(test).count();
    }

    private static boolean is(Map<String, String> m, String key, String value) {
        return value != null && value.equals(m.get(key));
    }

    private static List<Object> list(List<Map<String, String>> from, java.util.function.Predicate<Map<String, String>> test, String... fields) {
        List<Object> out = new ArrayList<>();
        for (Map<String, String> m : from) if (test.test(m)) out.add(pick(m, fields));
        return out;
    }

    private static List<Object> pickAll(List<Map<String, String>> from, String... fields) {
        return list(from, m -> true, fields);
    }

    /** A reply row of fields "name" or "name=key" (copied from key); fields in NUMBERS are numbers. */
    static Map<String, Object> pick(Map<String, String> m, String... fields) {
        Map<String, Object> row = new LinkedHashMap<>();
        for (String f : fields) {
            int eq = f.indexOf('=');
            String name = eq < 0 ? f : f.substring(0, eq), key = eq < 0 ? f : f.substring(eq + 1);
            String value = m.getOrDefault(key, "");
            row.put(name, NUMBERS.contains(name) ? Json.number(value) : value);
        }
        return row;
    }

    static String now() {
        return LocalDateTime.now().format(DATE);
    }

    private static String time(String date) {
        return date == null || date.length() < 19 ? "" : date.substring(11);
    }
}
