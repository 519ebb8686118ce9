SET NAMES utf8mb4;

-- org.obrarix.users (User, UserManager); selviza (im_blockrequests), meldelin (online)
CREATE TABLE IF NOT EXISTS users (
    id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    username VARCHAR(50) NOT NULL DEFAULT '',
    realname VARCHAR(100) NOT NULL DEFAULT '',
    role_id INT NOT NULL DEFAULT 0,
    auth_ticket VARCHAR(128) NULL DEFAULT NULL,
    registered DATETIME NULL DEFAULT CURRENT_TIMESTAMP,
    lastonline DATETIME NULL DEFAULT NULL,
    online TINYINT(1) NOT NULL DEFAULT 0,
    figure VARCHAR(255) NOT NULL DEFAULT '',
    gender CHAR(1) NOT NULL DEFAULT 'M',
    motto VARCHAR(255) NOT NULL DEFAULT '',
    credits INT NOT NULL DEFAULT 0,
    pixels INT NOT NULL DEFAULT 0,
    homeroom_id INT NOT NULL DEFAULT 0,
    respect INT NOT NULL DEFAULT 0,
    respect_points INT NOT NULL DEFAULT 0,
    petrespect_points INT NOT NULL DEFAULT 0,
    im_blockrequests TINYINT(1) NOT NULL DEFAULT 0,
    UNIQUE KEY username (username),
    UNIQUE KEY auth_ticket (auth_ticket)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- org.obrarix.users.UserManager
CREATE TABLE IF NOT EXISTS user_transactions (
    id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    user_id INT NOT NULL DEFAULT 0,
    timestamp DATETIME NULL DEFAULT NULL,
    description VARCHAR(255) NOT NULL DEFAULT '',
    amount INT NOT NULL DEFAULT 0,
    KEY user_id (user_id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- org.obrarix.access.AccessControl
CREATE TABLE IF NOT EXISTS roles (
    id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    name VARCHAR(50) NOT NULL DEFAULT '',
    level INT NOT NULL DEFAULT 0
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS role_rights (
    role_id INT NOT NULL,
    `right` VARCHAR(64) NOT NULL,
    PRIMARY KEY (role_id, `right`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS user_accesslog (
    id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    user_id INT NOT NULL DEFAULT 0,
    ip VARCHAR(45) NOT NULL DEFAULT '',
    login DATETIME NULL DEFAULT NULL,
    logout DATETIME NULL DEFAULT NULL,
    KEY user_id (user_id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- org.obrarix.access.AccessControl; calrizo (ModerationCenter)
CREATE TABLE IF NOT EXISTS system_actionlog (
    id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    timestamp DATETIME NULL DEFAULT NULL,
    issuer_id INT NOT NULL DEFAULT 0,
    action VARCHAR(64) NOT NULL DEFAULT '',
    target_id INT NOT NULL DEFAULT 0,
    message TEXT NOT NULL DEFAULT '',
    KEY target_id (target_id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- org.obrarix.modules.Module; prineno, renvorio, evlavel, calrizo (config rows)
CREATE TABLE IF NOT EXISTS system_moduleconfig (
    module VARCHAR(64) NOT NULL,
    `key` VARCHAR(64) NOT NULL,
    `value` TEXT NOT NULL DEFAULT '',
    PRIMARY KEY (module, `key`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- calrizo: name and description a room gets when a moderator marks it inappropriate
INSERT IGNORE INTO system_moduleconfig (module, `key`, `value`) VALUES
    ('calrizo', 'room_inappropriate_name', 'Inappropriate to hotel management'),
    ('calrizo', 'room_inappropriate_description', 'This room was renamed by a moderator.');

-- renvorio and evlavel do not load without 'minutes'; their pulse reads the other keys
INSERT IGNORE INTO system_moduleconfig (module, `key`, `value`) VALUES
    ('renvorio', 'minutes', '15'),
    ('renvorio', 'add', '10'),
    ('renvorio', 'max', '0'),
    ('renvorio', 'show_msg', '0'),
    ('renvorio', 'add_msg', 'You received %d pixels. You get more every %d minutes, up to %d pixels.'),
    ('renvorio', 'add_msg_nomax', 'You received %d pixels. You get more every %d minutes.'),
    ('renvorio', 'max_reached_msg', 'You have the most pixels you can get this way (%d). Checked again in %d minutes.'),
    ('evlavel', 'minutes', '15'),
    ('evlavel', 'add', '10'),
    ('evlavel', 'max', '0'),
    ('evlavel', 'show_msg', '0'),
    ('evlavel', 'add_msg', 'You received %d credits. You get more every %d minutes, up to %d credits.'),
    ('evlavel', 'add_msg_nomax', 'You received %d credits. You get more every %d minutes.'),
    ('evlavel', 'max_reached_msg', 'You have the most credits you can get this way (%d). Checked again in %d minutes.');

-- meldelin
CREATE TABLE IF NOT EXISTS system_monitor (
    id INT NOT NULL PRIMARY KEY,
    onlineusers INT NOT NULL DEFAULT 0,
    onlineusers_peak INT NOT NULL DEFAULT 0,
    roominstances INT NOT NULL DEFAULT 0,
    memusage BIGINT NOT NULL DEFAULT 0,
    dbconnections INT NOT NULL DEFAULT 0
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

INSERT IGNORE INTO system_monitor (id, onlineusers, onlineusers_peak, roominstances, memusage, dbconnections)
    VALUES (1, 0, 0, 0, 0, 0);

-- org.obrarix.items (ItemDefinition, ItemManager)
CREATE TABLE IF NOT EXISTS itemdefinitions (
    id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    sprite VARCHAR(100) NOT NULL DEFAULT '',
    sprite_id INT NOT NULL DEFAULT 0,
    inventorytype INT NOT NULL DEFAULT 0,
    color VARCHAR(100) NOT NULL DEFAULT '',
    length TINYINT NOT NULL DEFAULT 1,
    width TINYINT NOT NULL DEFAULT 1,
    height FLOAT NOT NULL DEFAULT 0,
    flags VARCHAR(32) NOT NULL DEFAULT '',
    name VARCHAR(100) NOT NULL DEFAULT '',
    description VARCHAR(255) NOT NULL DEFAULT '',
    `class` VARCHAR(64) NOT NULL DEFAULT '',
    classdata TEXT NOT NULL DEFAULT ''
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- org.obrarix.items (Item, ItemManager, ItemInventory)
CREATE TABLE IF NOT EXISTS items (
    id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    definition_id INT NOT NULL DEFAULT 0,
    owner_id INT NOT NULL DEFAULT 0,
    room_id INT NOT NULL DEFAULT 0,
    x INT NOT NULL DEFAULT 0,
    y INT NOT NULL DEFAULT 0,
    z FLOAT NOT NULL DEFAULT 0,
    rotation TINYINT NOT NULL DEFAULT 0,
    wallposition VARCHAR(255) NOT NULL DEFAULT '',
    state TEXT NOT NULL DEFAULT '',
    data TEXT NOT NULL DEFAULT '',
    KEY owner_room (owner_id, room_id),
    KEY room_id (room_id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- org.obrarix.catalog.Catalog
CREATE TABLE IF NOT EXISTS catalog_pages (
    id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    parent_id INT NOT NULL DEFAULT -1,
    ordernum INT NOT NULL DEFAULT 0,
    name VARCHAR(100) NOT NULL DEFAULT '',
    required_right VARCHAR(64) NOT NULL DEFAULT '',
    enabled TINYINT(1) NOT NULL DEFAULT 1,
    is_category TINYINT(1) NOT NULL DEFAULT 0,
    icon_color INT NOT NULL DEFAULT 0,
    icon_image INT NOT NULL DEFAULT 0,
    layout VARCHAR(64) NOT NULL DEFAULT '',
    headline_image VARCHAR(255) NOT NULL DEFAULT '',
    teaser_image VARCHAR(255) NOT NULL DEFAULT '',
    special_image VARCHAR(255) NOT NULL DEFAULT '',
    text1 TEXT NOT NULL DEFAULT '',
    text2 TEXT NOT NULL DEFAULT '',
    details TEXT NOT NULL DEFAULT '',
    teaser_text TEXT NOT NULL DEFAULT ''
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS catalog_products (
    id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    page_id INT NOT NULL DEFAULT 0,
    ordernum INT NOT NULL DEFAULT 0,
    code VARCHAR(100) NOT NULL DEFAULT '',
    definition_id INT NOT NULL DEFAULT 0,
    amount INT NOT NULL DEFAULT 1,
    cost_credits INT NOT NULL DEFAULT 0,
    cost_pixels INT NOT NULL DEFAULT 0,
    cost_questpoints INT NOT NULL DEFAULT 0,
    KEY page_id (page_id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- org.obrarix.users.achievements.AchievementManager
CREATE TABLE IF NOT EXISTS achievements (
    id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    max_level INT NOT NULL DEFAULT 1,
    badge VARCHAR(32) NOT NULL DEFAULT '',
    badge_dynamiclevel TINYINT(1) NOT NULL DEFAULT 0,
    pixels_base INT NOT NULL DEFAULT 0,
    pixels_multiplier FLOAT NOT NULL DEFAULT 0
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS user_achievements (
    user_id INT NOT NULL,
    achievement_id INT NOT NULL,
    level INT NOT NULL DEFAULT 1,
    PRIMARY KEY (user_id, achievement_id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- org.obrarix.rooms (RoomNavigator, Room, RoomManager); meldelin, mod_tags, zenvanix
CREATE TABLE IF NOT EXISTS rooms (
    id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    owner_id INT NOT NULL DEFAULT 0,
    category_id INT NOT NULL DEFAULT 0,
    name VARCHAR(100) NOT NULL DEFAULT '',
    description VARCHAR(255) NOT NULL DEFAULT '',
    password VARCHAR(64) NOT NULL DEFAULT '',
    state TINYINT NOT NULL DEFAULT 0,
    users_now INT NOT NULL DEFAULT 0,
    users_max INT NOT NULL DEFAULT 25,
    rating INT NOT NULL DEFAULT 0,
    model VARCHAR(32) NOT NULL DEFAULT '',
    icon VARCHAR(255) NOT NULL DEFAULT 'HHH',
    files VARCHAR(255) NOT NULL DEFAULT '',
    floor VARCHAR(16) NOT NULL DEFAULT '0.0',
    wallpaper VARCHAR(16) NOT NULL DEFAULT '0.0',
    landscape VARCHAR(16) NOT NULL DEFAULT '0.0',
    tags VARCHAR(255) NOT NULL DEFAULT '',
    allow_pets TINYINT(1) NOT NULL DEFAULT 0,
    allow_pets_eat TINYINT(1) NOT NULL DEFAULT 0,
    allow_walkthrough TINYINT(1) NOT NULL DEFAULT 0,
    hide_walls TINYINT(1) NOT NULL DEFAULT 0,
    KEY owner_id (owner_id),
    KEY category_id (category_id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- org.obrarix.rooms (RoomModel, RoomManager)
CREATE TABLE IF NOT EXISTS room_models (
    name VARCHAR(32) NOT NULL PRIMARY KEY,
    heightmap TEXT NOT NULL,
    door_x INT NOT NULL DEFAULT 0,
    door_y INT NOT NULL DEFAULT 0,
    door_z FLOAT NOT NULL DEFAULT 0,
    door_dir TINYINT NOT NULL DEFAULT 2,
    club_only TINYINT(1) NOT NULL DEFAULT 0
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

INSERT IGNORE INTO room_models (name, heightmap, door_x, door_y, door_z, door_dir, club_only)
    VALUES ('model_a', CONCAT_WS('\r',
        'xxxxxxxxxxxx',
        'x0000000000x',
        'x0000000000x',
        'x0000000000x',
        'x0000000000x',
        '00000000000x',
        'x0000000000x',
        'x0000000000x',
        'x0000000000x',
        'x0000000000x',
        'x0000000000x',
        'x0000000000x',
        'x0000000000x',
        'xxxxxxxxxxxx'), 0, 5, 0, 2, 0);

-- org.obrarix.rooms.RoomManager (room rights)
CREATE TABLE IF NOT EXISTS room_rights (
    room_id INT NOT NULL,
    user_id INT NOT NULL,
    PRIMARY KEY (room_id, user_id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- org.obrarix.rooms.RoomNavigator
CREATE TABLE IF NOT EXISTS navigator_categories (
    id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    name VARCHAR(100) NOT NULL DEFAULT '',
    required_right VARCHAR(64) NOT NULL DEFAULT '',
    enabled TINYINT(1) NOT NULL DEFAULT 1
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS navigator_frontpage (
    id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    ordernum INT NOT NULL DEFAULT 0,
    name VARCHAR(100) NOT NULL DEFAULT '',
    bannertype INT NOT NULL DEFAULT 0,
    type VARCHAR(16) NOT NULL DEFAULT '',
    inner_id INT NOT NULL DEFAULT 0,
    image VARCHAR(255) NOT NULL DEFAULT '',
    image_src VARCHAR(16) NOT NULL DEFAULT '',
    enabled TINYINT(1) NOT NULL DEFAULT 1
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- calmevel
CREATE TABLE IF NOT EXISTS user_favoriterooms (
    user_id INT NOT NULL,
    room_id INT NOT NULL,
    PRIMARY KEY (user_id, room_id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- calrizo
CREATE TABLE IF NOT EXISTS moderation_tickets (
    id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    priority INT NOT NULL DEFAULT 0,
    type INT NOT NULL DEFAULT 0,
    status INT NOT NULL DEFAULT 0,
    user_id INT NOT NULL DEFAULT 0,
    reported_id INT NOT NULL DEFAULT 0,
    picker_id INT NOT NULL DEFAULT 0,
    room_id INT NOT NULL DEFAULT 0,
    room_name VARCHAR(100) NOT NULL DEFAULT '',
    message TEXT NOT NULL DEFAULT '',
    timestamp DATETIME NULL DEFAULT NULL,
    lastupdate DATETIME NULL DEFAULT NULL,
    KEY status (status),
    KEY user_id (user_id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS moderation_bans (
    id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    user_id INT NOT NULL DEFAULT 0,
    ip VARCHAR(45) NOT NULL DEFAULT '',
    message TEXT NOT NULL DEFAULT '',
    expires_at DATETIME NULL DEFAULT NULL,
    issued_at DATETIME NULL DEFAULT NULL,
    issued_by INT NOT NULL DEFAULT 0,
    extra_info TEXT NOT NULL DEFAULT '',
    KEY user_id (user_id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS moderation_presets (
    id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    type VARCHAR(16) NOT NULL DEFAULT '',
    text TEXT NOT NULL DEFAULT '',
    enabled TINYINT(1) NOT NULL DEFAULT 1
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- norsaza (ChatlogService, ChatlogManager); calrizo (chatlogs)
CREATE TABLE IF NOT EXISTS chatlog (
    id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    user_id INT NOT NULL DEFAULT 0,
    room_id INT NOT NULL DEFAULT 0,
    timestamp DATETIME NULL DEFAULT NULL,
    text TEXT NOT NULL DEFAULT '',
    KEY room_time (room_id, timestamp)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- zenvanix; calrizo (room visits)
CREATE TABLE IF NOT EXISTS user_roomvisits (
    id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    user_id INT NOT NULL DEFAULT 0,
    room_id INT NOT NULL DEFAULT 0,
    entry DATETIME NULL DEFAULT NULL,
    `exit` DATETIME NULL DEFAULT NULL,
    KEY user_entry (user_id, entry)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- selviza
CREATE TABLE IF NOT EXISTS user_imbuddies (
    user_id INT NOT NULL,
    user2_id INT NOT NULL,
    accepted TINYINT(1) NOT NULL DEFAULT 0,
    PRIMARY KEY (user_id, user2_id),
    KEY user2_id (user2_id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- mod_tags
CREATE TABLE IF NOT EXISTS user_tags (
    user_id INT NOT NULL,
    tag VARCHAR(50) NOT NULL,
    PRIMARY KEY (user_id, tag)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- solvevex
CREATE TABLE IF NOT EXISTS user_badges (
    user_id INT NOT NULL,
    badge VARCHAR(32) NOT NULL,
    slot TINYINT NOT NULL DEFAULT 0,
    PRIMARY KEY (user_id, badge)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- solnebex
CREATE TABLE IF NOT EXISTS user_wardrobe (
    user_id INT NOT NULL,
    slot INT NOT NULL,
    figure VARCHAR(255) NOT NULL DEFAULT '',
    gender CHAR(1) NOT NULL DEFAULT 'M',
    PRIMARY KEY (user_id, slot)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- mod_effects
CREATE TABLE IF NOT EXISTS user_effects (
    id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    user_id INT NOT NULL DEFAULT 0,
    effect_id INT NOT NULL DEFAULT 0,
    total_duration INT NOT NULL DEFAULT 0,
    enabled TINYINT(1) NOT NULL DEFAULT 0,
    enabled_at DATETIME NULL DEFAULT NULL,
    KEY user_effect (user_id, effect_id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- ralnero
CREATE TABLE IF NOT EXISTS subscriptions (
    id VARCHAR(32) NOT NULL PRIMARY KEY,
    name VARCHAR(100) NOT NULL DEFAULT '',
    price INT NOT NULL DEFAULT 0,
    specialrightslevel TINYINT NOT NULL DEFAULT 0
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS subscription_rights (
    subscription_id VARCHAR(32) NOT NULL,
    `right` VARCHAR(64) NOT NULL,
    PRIMARY KEY (subscription_id, `right`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS subscription_badges (
    subscription_id VARCHAR(32) NOT NULL,
    badge VARCHAR(32) NOT NULL,
    PRIMARY KEY (subscription_id, badge)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS user_subscriptions (
    user_id INT NOT NULL,
    subscription_id VARCHAR(32) NOT NULL,
    activated_at DATETIME NULL DEFAULT NULL,
    expires_at DATETIME NULL DEFAULT NULL,
    PRIMARY KEY (user_id, subscription_id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- tortelix
CREATE TABLE IF NOT EXISTS help_categories (
    id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    name VARCHAR(100) NOT NULL DEFAULT ''
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS help_topics (
    id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    category_id INT NOT NULL DEFAULT 0,
    title VARCHAR(255) NOT NULL DEFAULT '',
    text TEXT NOT NULL DEFAULT '',
    type VARCHAR(16) NOT NULL DEFAULT ''
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- dorrobex
CREATE TABLE IF NOT EXISTS vouchers (
    code VARCHAR(64) NOT NULL PRIMARY KEY,
    type VARCHAR(32) NOT NULL DEFAULT '',
    data TEXT NOT NULL DEFAULT ''
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- jalnevia (Pet, PetInventory)
CREATE TABLE IF NOT EXISTS pets (
    id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    name VARCHAR(50) NOT NULL DEFAULT '',
    type TINYINT NOT NULL DEFAULT 0,
    breed TINYINT NOT NULL DEFAULT 0,
    color VARCHAR(16) NOT NULL DEFAULT '',
    experience INT NOT NULL DEFAULT 0,
    energy INT NOT NULL DEFAULT 0,
    nutrition INT NOT NULL DEFAULT 0,
    respect INT NOT NULL DEFAULT 0,
    owner_id INT NOT NULL DEFAULT 0,
    created_at DATETIME NULL DEFAULT NULL,
    room_id INT NOT NULL DEFAULT 0,
    x INT NOT NULL DEFAULT 0,
    y INT NOT NULL DEFAULT 0,
    z FLOAT NOT NULL DEFAULT 0,
    KEY owner_room (owner_id, room_id),
    KEY room_id (room_id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- solvelin (Marketplace): an offered item has owner_id 0 in items until it is bought or taken back
CREATE TABLE IF NOT EXISTS marketplace_offers (
    id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    user_id INT NOT NULL DEFAULT 0,
    item_id INT NOT NULL DEFAULT 0,
    definition_id INT NOT NULL DEFAULT 0,
    price INT NOT NULL DEFAULT 0,
    sold TINYINT(1) NOT NULL DEFAULT 0
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;
