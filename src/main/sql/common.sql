-- Rows that both languages share. @servidor is the content server (stubs/host/ stands in for it
-- on this machine); every URL of the data starts with it. Image files are named without the
-- density suffix that Helper.makeURLImagen inserts (on a phone at mdpi, "a.jpg" is asked as "a_s.jpg").
.parameter set @servidor 'http://127.0.0.1:8790/'

INSERT INTO tbParams VALUES
    ('current_version', '3'),
    ('ruta_imagenes', @servidor || 'img/'),
    ('ruta_audio', @servidor || 'audio/'),
    ('ruta_push', @servidor || 'push/'),
    ('bundle', @servidor || 'bundle/offline.zip'),
    ('bundle_size', '[60,60,60,60]'),
    ('idproyecto', ''),
    ('menucolor', '#7A1F3D'),
    ('ocultar_menu', '0'),
    ('testdb', '0'),
    ('gpmap', '1'),
    ('ocultar_share', '0'),
    ('ocultar_favs', '0'),
    ('ua', '');

INSERT INTO tbobras_adjuntos VALUES
    (1, 7, 'obra1_fila.jpg', '[12,24,18,36]'), (1, 6, 'obra1_col.jpg', '[8,16,12,24]'),
    (1, 4, 'obra1_zoom.jpg', '[40]'), (1, 3, 'minta.mp3', '[8]'),
    (2, 7, 'obra2_fila.jpg', '[12,24,18,36]'), (2, 6, 'obra2_col.jpg', '[8,16,12,24]'),
    (3, 7, 'obra3_fila.jpg', '[12,24,18,36]'), (3, 6, 'obra3_col.jpg', '[8,16,12,24]'),
    (4, 7, 'obra4_fila.jpg', '[12,24,18,36]'), (4, 6, 'obra4_col.jpg', '[8,16,12,24]'),
    (5, 7, 'obra5_fila.jpg', '[12,24,18,36]'), (5, 6, 'obra5_col.jpg', '[8,16,12,24]'),
    (5, 4, 'obra5_zoom.jpg', '[40]'),
    (6, 7, 'obra6_fila.jpg', '[12,24,18,36]'), (6, 6, 'obra6_col.jpg', '[8,16,12,24]'),
    (6, 4, 'obra6_zoom.jpg', '[40]'),
    (7, 7, 'obra6_fila.jpg', '[12,24,18,36]'), (7, 6, 'obra6_col.jpg', '[8,16,12,24]');

INSERT INTO tbobras_relacionadas VALUES (1, 2), (1, 5), (2, 1), (2, 3), (3, 1), (5, 1), (5, 6);

-- Category 3's window has passed.
INSERT INTO tbcategorias_obras VALUES (1, 1, 1), (1, 2, 2), (1, 3, 3), (1, 4, 4), (2, 5, 1), (2, 6, 2), (2, 7, 3),
    (3, 1, 1);

-- Work 6 is locked: both purchases hold it. Work 7 is hidden, shown only once the pack is bought.
INSERT INTO tbcompras_obras VALUES (1, 6), (2, 6), (2, 7);
INSERT INTO tbcompras_adjuntos VALUES (1, 1, 'compra1.jpg'), (2, 1, 'compra2.jpg');

-- 1100 x 800 in 256-pixel tiles: levels 0 to 3 (level 0 is 137.5 x 100), the infrared mode with its own tiles.
INSERT INTO tbgigapixel VALUES
    (1, 256, 1100, 800, 1, '#202020', @servidor || 'gigapixel/', 'gp1_', 'gp1ir_', 3, NULL, NULL, NULL, NULL, 1);

INSERT INTO tbobjetos VALUES (1, @servidor || 'objetos/', 'kancso_', '#FFFFFF', 6, '[60]', 1);

INSERT INTO tbmapas_iconos VALUES
    (1, 1, 1, 1, 25, 30), (2, 1, 1, 2, 60, 40), (3, 1, 1, 6, 45, 70), (4, 1, 4, NULL, 50, 95),
    (5, 1, 7, NULL, 90, 85), (6, 1, 3, NULL, 10, 80),
    (7, 2, 1, 3, 30, 50), (8, 2, 1, 5, 70, 35), (9, 2, 6, NULL, 85, 80), (10, 2, 11, NULL, 15, 15);

INSERT INTO tbmenu_enlaces VALUES
    (1, @servidor || 'web/kozosseg.html?h=facebook'),
    (2, @servidor || 'web/kozosseg.html?h=twitter'),
    (3, @servidor || 'web/kozosseg.html?h=instagram');

INSERT INTO tbimagenes VALUES (1, 'logo_home.png');
