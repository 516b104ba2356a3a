-- English texts of the content database 2ndcanvas_en.sqlite (after schema.sql and common.sql).

INSERT INTO tbParams VALUES
    ('app_title', 'Sample Museum'),
    ('update_file', @servidor || 'update/2ndcanvas_en.json');

INSERT INTO tbmuseo VALUES (1, 'Minta utca 1.', '1091', 'Budapest', '+36 1 555 0100', 'info@museum.example',
    @servidor || 'img/mapa_museo.png?center=47.4875,19.0707&zoom=16&markers=47.4875,19.0707',
    '<b>Full price:</b> HUF 2000<br/><b>Reduced:</b> HUF 1000',
    '<b>Tuesday to Sunday:</b> 10 am to 6 pm<br/>Closed on Mondays',
    '<b>Temporary exhibition:</b> Objects of Art Nouveau', @servidor || 'web/museo.html?n=kiallitas',
    '47.4875', '19.0707', @servidor || 'web/museo.html',
    '<b>Sample Museum</b><br/>Sample content for trying the app.<br/>Pictures and sound: placeholders.');

INSERT INTO tbautores VALUES (1, 'Anna Kovács', ''), (2, 'Péter Szabó', ''), (3, 'Unknown master', '');
INSERT INTO tbtecnicas VALUES (1, 'painted porcelain'), (2, 'wool and silk'), (3, 'embossed silver'),
    (4, 'walnut, marquetry'), (5, 'gilt bronze');
INSERT INTO tbepocas VALUES (1, 'Art Nouveau'), (2, 'Baroque'), (3, 'Historicism');

INSERT INTO tbobras VALUES
    (1, 'Art Nouveau vase', 1, 1, 1, 1, 'Hand-painted porcelain vase with a floral pattern.', 'About 1900',
        '32 × 18 cm', 'artnouveau', NULL, 'Ground floor, room 3', NULL, NULL, 0, 1, 1, 1),
    (2, 'Ornamental tapestry', 3, 2, 2, 2, 'Hunting scene tapestry, also photographed in infrared.', 'About 1720',
        '210 × 150 cm', 'tapestry', NULL, 'Ground floor, room 5', 1, NULL, 0, 1, 1, 1),
    (3, 'Silver jug', 2, 3, 3, 3, 'Embossed silver jug, photographed all round.', '1880', '28 cm',
        'silverjug', NULL, 'First floor, room 2', NULL, 1, 0, 0, 1, 1),
    (4, 'Virtual exhibition', NULL, NULL, NULL, 4, 'The museum''s online exhibition.', NULL, NULL,
        NULL, @servidor || 'web/kiallitas.html', NULL, NULL, NULL, 0, 0, 1, 1),
    (5, 'Inlaid cabinet', 2, 4, 3, 1, 'Walnut cabinet with floral marquetry.', 'About 1870', '190 × 110 cm',
        'cabinet', NULL, 'First floor, room 4', NULL, NULL, 0, 0, 1, 1),
    (6, 'Gilded clock', 1, 5, 1, 1, 'Mantel clock in gilt bronze; purchasable content.', '1905',
        '45 cm', 'clock', NULL, 'Ground floor, room 3', NULL, NULL, 0, 0, 1, 1),
    (7, 'Treasury chalice', 3, 3, 2, 1, 'Silver chalice of the treasury; shown to buyers of the pack.', 'About 1700',
        '24 cm', 'chalice', NULL, 'First floor, room 1', NULL, NULL, 0, 0, 0, 1);

INSERT INTO tbobras_recursos VALUES
    (1, 1, 1, 'History of the workshop', @servidor || 'web/recurso.html?n=1', @servidor || 'img/enlace1.jpg'),
    (2, 1, 1, 'Restoring the vase', @servidor || 'web/recurso.html?n=2', @servidor || 'img/enlace2.jpg'),
    (3, 1, 2, 'How it was made', @servidor || 'web/recurso.html?n=3', @servidor || 'img/video1.jpg'),
    (4, 1, 2, 'Curator''s tour', @servidor || 'web/recurso.html?n=4', @servidor || 'img/video2.jpg'),
    (5, 1, 3, 'Sign language guide', @servidor || 'web/recurso.html?n=5', @servidor || 'img/jelnyelv1.jpg'),
    (6, 1, 3, 'Sign language guide: decoration', @servidor || 'web/recurso.html?n=6', @servidor || 'img/jelnyelv2.jpg');

INSERT INTO tbcategorias VALUES
    (1, 'Highlights', 1, 3, 1, CAST('The best-known pieces of the collection.' AS BLOB), NULL, NULL, 1),
    (2, 'Collection', 2, 2, 2, CAST('Furniture, clocks and vessels.' AS BLOB), NULL, NULL, 1),
    (3, 'Past exhibition', 1, 3, 3, CAST('The exhibition of 2015.' AS BLOB), 1420070400, 1451606399, 1);

INSERT INTO tbcompras VALUES
    (1, 'Gilded clock', 'One artwork', 1, 'obra_6', 'The clock''s full description and high-resolution picture.', 1, 1),
    (2, 'Treasury pack', 'Pack', 2, 'pack_kincstar', 'The treasury''s highlights in one pack.', 1, 2);

INSERT INTO tbstorytellings VALUES
    (1, 2, 'Audio tour', 2, 'The scenes of the tapestry with an audio guide.', 'minta.mp3', '[8]', 1, NULL, 1, 1),
    (2, 2, 'Details', 1, 'Details worth a closer look.', NULL, NULL, 1, NULL, 1, 2),
    (3, 3, 'Details', 1, 'The decoration of the jug.', NULL, NULL, NULL, 1, 1, 1);

INSERT INTO tbgigapixelhotspots VALUES
    (1, 1, 4, 20, 16.25, 30, 22.5, 0, 1500, 'The hunter', 'The hunter in the upper left corner.', 0, NULL, 1),
    (2, 1, 4, 90, 63.75, 30, 22.5, 2000, 1500, 'In infrared', 'The lower scene in the infrared picture.', 1, NULL, 2),
    (3, 2, 2, 48.75, 35, 40, 30, NULL, NULL, 'The stag', 'The stag in the middle of the tapestry.', 0,
        'The stag''s colours are the best kept.', 1),
    (4, 2, 2, 100, 12.5, 25, 20, NULL, NULL, 'Mended border', 'The infrared picture shows the repair; compare the <a href="0">normal picture</a>.', 1, NULL, 2);
INSERT INTO tbgigapixelhotspots_adjuntos VALUES
    (3, 2, 'detalle1.jpg', '[6,12,9,18]', NULL),
    (3, 14, 'detalle1_grande.jpg', '[30]', NULL),
    (3, 15, 'detalle1_mini.jpg', '[3,6,4,8]', 'The stag up close'),
    (4, 2, 'detalle2.jpg', '[6,12,9,18]', NULL);

INSERT INTO tbobjetohotspots VALUES
    (1, 3, 2, 120, 100, 80, 80, NULL, NULL, 'The handle', 'Cast handle with tendrils.', 2, NULL, 1),
    (2, 3, 2, 120, 180, 80, 80, NULL, NULL, 'The foot', 'Embossed wreath of leaves.', 4, NULL, 2);
INSERT INTO tbobjetohotspots_adjuntos VALUES (1, 2, 'detalle3.jpg', '[6,12,9,18]', NULL);

INSERT INTO tbmapas VALUES (1, 'Ground floor', 1, 'mapa1.png'), (2, 'First floor', 2, 'mapa2.png');

INSERT INTO tbmenu VALUES
    (1, 1, 'Artworks', 1, 1), (2, 2, 'The museum', 1, 2), (3, 3, 'Maps', 1, 3),
    (4, 5, 'About', 1, 4), (5, 6, 'Offline use', 1, 5);

INSERT INTO tbdestacados VALUES
    (1, 1, NULL, 'The tapestry in infrared', 'A gigapixel picture', '2', 'destacado1.jpg', 'destacado1.jpg', 1, 1),
    (2, 2, @servidor || 'web/museo.html', 'Plan your visit', 'Opening hours and tickets', NULL,
        'destacado2.jpg', 'destacado2.jpg', 1, 2),
    (3, 3, NULL, 'Treasury pack', 'Purchasable content', '2', 'destacado3.jpg', 'destacado3.jpg', 1, 3);
