-- Hungarian texts of the content database 2ndcanvas_hu.sqlite (after schema.sql and common.sql).

INSERT INTO tbParams VALUES
    ('app_title', 'Minta Múzeum'),
    ('update_file', @servidor || 'update/2ndcanvas_hu.json');

INSERT INTO tbmuseo VALUES (1, 'Minta utca 1.', '1091', 'Budapest', '+36 1 555 0100', 'info@museum.example',
    @servidor || 'img/mapa_museo.png?center=47.4875,19.0707&zoom=16&markers=47.4875,19.0707',
    '<b>Teljes árú jegy:</b> 2000 Ft<br/><b>Kedvezményes jegy:</b> 1000 Ft',
    '<b>Kedd–vasárnap:</b> 10–18 óra<br/>Hétfőn zárva',
    '<b>Időszaki kiállítás:</b> A szecesszió tárgyai', @servidor || 'web/museo.html?n=kiallitas',
    '47.4875', '19.0707', @servidor || 'web/museo.html',
    '<b>Minta Múzeum</b><br/>Mintatartalom az alkalmazás kipróbálásához.<br/>Képek és hang: helykitöltők.');

INSERT INTO tbautores VALUES (1, 'Kovács Anna', ''), (2, 'Szabó Péter', ''), (3, 'Ismeretlen mester', '');
INSERT INTO tbtecnicas VALUES (1, 'festett porcelán'), (2, 'gyapjú, selyem'), (3, 'domborított ezüst'),
    (4, 'diófa, intarzia'), (5, 'aranyozott bronz');
INSERT INTO tbepocas VALUES (1, 'Szecesszió'), (2, 'Barokk'), (3, 'Historizmus');

INSERT INTO tbobras VALUES
    (1, 'Szecessziós váza', 1, 1, 1, 1, 'Kézzel festett porcelánváza virágmintával.', '1900 körül', '32 × 18 cm',
        'szecesszio', NULL, 'Földszint, 3. terem', NULL, NULL, 0, 1, 1, 1),
    (2, 'Díszkárpit', 3, 2, 2, 2, 'Vadászjelenetes falikárpit; infravörös felvétel is készült róla.', '1720 körül',
        '210 × 150 cm', 'diszkarpit', NULL, 'Földszint, 5. terem', 1, NULL, 0, 1, 1, 1),
    (3, 'Ezüst kancsó', 2, 3, 3, 3, 'Domborított ezüstkancsó, körbeforgatható felvétel.', '1880', '28 cm',
        'ezustkancso', NULL, 'Első emelet, 2. terem', NULL, 1, 0, 0, 1, 1),
    (4, 'Virtuális kiállítás', NULL, NULL, NULL, 4, 'A múzeum online kiállítása.', NULL, NULL,
        NULL, @servidor || 'web/kiallitas.html', NULL, NULL, NULL, 0, 0, 1, 1),
    (5, 'Intarziás szekrény', 2, 4, 3, 1, 'Diófa szekrény virágos intarziával.', '1870 körül', '190 × 110 cm',
        'szekreny', NULL, 'Első emelet, 4. terem', NULL, NULL, 0, 0, 1, 1),
    (6, 'Aranyozott óra', 1, 5, 1, 1, 'Kandallóóra aranyozott bronzból; megvásárolható tartalom.', '1905',
        '45 cm', 'ora', NULL, 'Földszint, 3. terem', NULL, NULL, 0, 0, 1, 1),
    (7, 'Kincstári kehely', 3, 3, 2, 1, 'A kincstár ezüst kelyhe; a csomag vásárlói látják.', '1700 körül',
        '24 cm', 'kehely', NULL, 'Első emelet, 1. terem', NULL, NULL, 0, 0, 0, 1);

INSERT INTO tbobras_recursos VALUES
    (1, 1, 1, 'A műhely története', @servidor || 'web/recurso.html?n=1', @servidor || 'img/enlace1.jpg'),
    (2, 1, 1, 'A váza restaurálása', @servidor || 'web/recurso.html?n=2', @servidor || 'img/enlace2.jpg'),
    (3, 1, 2, 'Így készült', @servidor || 'web/recurso.html?n=3', @servidor || 'img/video1.jpg'),
    (4, 1, 2, 'Kurátori vezetés', @servidor || 'web/recurso.html?n=4', @servidor || 'img/video2.jpg'),
    (5, 1, 3, 'Jelnyelvi ismertető', @servidor || 'web/recurso.html?n=5', @servidor || 'img/jelnyelv1.jpg'),
    (6, 1, 3, 'Jelnyelvi ismertető: díszítés', @servidor || 'web/recurso.html?n=6', @servidor || 'img/jelnyelv2.jpg');

INSERT INTO tbcategorias VALUES
    (1, 'Kiemelt alkotások', 1, 3, 1, CAST('A gyűjtemény legismertebb darabjai.' AS BLOB), NULL, NULL, 1),
    (2, 'Gyűjtemény', 2, 2, 2, CAST('Bútorok, órák és edények.' AS BLOB), NULL, NULL, 1),
    (3, 'Korábbi kiállítás', 1, 3, 3, CAST('A 2015-ös kiállítás.' AS BLOB), 1420070400, 1451606399, 1);

INSERT INTO tbcompras VALUES
    (1, 'Aranyozott óra', 'Egy alkotás', 1, 'obra_6', 'Az óra teljes leírása és nagy felbontású képe.', 1, 1),
    (2, 'Kincstár csomag', 'Csomag', 2, 'pack_kincstar', 'A kincstár kiemelt tárgyai egy csomagban.', 1, 2);

INSERT INTO tbstorytellings VALUES
    (1, 2, 'Hangos túra', 2, 'A kárpit jelenetei hangos vezetéssel.', 'minta.mp3', '[8]', 1, NULL, 1, 1),
    (2, 2, 'Részletek', 1, 'A kárpit érdekes részletei.', NULL, NULL, 1, NULL, 1, 2),
    (3, 3, 'Részletek', 1, 'A kancsó díszítése.', NULL, NULL, NULL, 1, 1, 1);

INSERT INTO tbgigapixelhotspots VALUES
    (1, 1, 4, 20, 16.25, 30, 22.5, 0, 1500, 'A vadász', 'A bal felső sarokban a vadász.', 0, NULL, 1),
    (2, 1, 4, 90, 63.75, 30, 22.5, 2000, 1500, 'Infravörösben', 'Az alsó jelenet infravörös felvételen.', 1, NULL, 2),
    (3, 2, 2, 48.75, 35, 40, 30, NULL, NULL, 'A szarvas', 'A kárpit közepén álló szarvas.', 0,
        'A szarvas színei a legjobban megmaradtak.', 1),
    (4, 2, 2, 100, 12.5, 25, 20, NULL, NULL, 'Javított szegély', 'Az infravörös kép a javítást mutatja; vesd össze a <a href="0">normál képpel</a>.', 1, NULL, 2);
INSERT INTO tbgigapixelhotspots_adjuntos VALUES
    (3, 2, 'detalle1.jpg', '[6,12,9,18]', NULL),
    (3, 14, 'detalle1_grande.jpg', '[30]', NULL),
    (3, 15, 'detalle1_mini.jpg', '[3,6,4,8]', 'A szarvas közelről'),
    (4, 2, 'detalle2.jpg', '[6,12,9,18]', NULL);

INSERT INTO tbobjetohotspots VALUES
    (1, 3, 2, 120, 100, 80, 80, NULL, NULL, 'A fül', 'Öntött, indás fül.', 2, NULL, 1),
    (2, 3, 2, 120, 180, 80, 80, NULL, NULL, 'A talp', 'Domborított levélkoszorú.', 4, NULL, 2);
INSERT INTO tbobjetohotspots_adjuntos VALUES (1, 2, 'detalle3.jpg', '[6,12,9,18]', NULL);

INSERT INTO tbmapas VALUES (1, 'Földszint', 1, 'mapa1.png'), (2, 'Első emelet', 2, 'mapa2.png');

INSERT INTO tbmenu VALUES
    (1, 1, 'Alkotások', 1, 1), (2, 2, 'A múzeum', 1, 2), (3, 3, 'Térképek', 1, 3),
    (4, 5, 'Névjegy', 1, 4), (5, 6, 'Offline használat', 1, 5);

INSERT INTO tbdestacados VALUES
    (1, 1, NULL, 'A díszkárpit infravörösben', 'Gigapixeles felvétel', '2', 'destacado1.jpg', 'destacado1.jpg', 1, 1),
    (2, 2, @servidor || 'web/museo.html', 'Tervezze meg látogatását', 'Nyitvatartás és jegyek', NULL,
        'destacado2.jpg', 'destacado2.jpg', 1, 2),
    (3, 3, NULL, 'Kincstár csomag', 'Megvásárolható tartalom', '2', 'destacado3.jpg', 'destacado3.jpg', 1, 3);
